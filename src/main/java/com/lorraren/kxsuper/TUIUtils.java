package com.lorraren.kxsuper;

import android.content.Context;
import android.os.Bundle;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.TUILogin;

import java.util.HashMap;
import java.util.Map;

public class TUIUtils {

    public static final String TAG = TUIUtils.class.getSimpleName();
    /**
     * 初始化 SDK 的基础配置。
     * @param context 上下文
     * @param sdkAppId 即时通信应用的AppID
     * @param configs 基础配置项，参阅 V2TIMSDKConfig 类。
     * @param listener 初始化 SDK 的回调监听器。
     */
    public static void init(Context context, int sdkAppId, V2TIMSDKConfig configs, V2TIMSDKListener listener){
        TUILogin.init(context,sdkAppId,configs,listener);
    }

    /**
     * 释放初始化资源
     */
    public static void unInit(){
        TUILogin.unInit();
    }

    /**
     * 获取Application级别的上下文。
     */
    public static Context getAppContext() {
        return TUILogin.getAppContext();
    }

    /**
     * 登录 IMSDK。
     * 各类 IM 操作都需要登录成功后才能进行。
     * @param userID 用户的ID。
     * @param userSig 用户的签名。
     * @param callback 登录的回调，请参阅 V2TIMCallback 类。
     */
    public static void login(String userID, String userSig, V2TIMCallback callback){
        TUILogin.login(userID, userSig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (callback != null){
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code,  String desc) {
                if (callback != null){
                    callback.onError(code,desc);
                }
            }
        });
    }

    /**
     * 退出登录。
     * @param callback 登出的回调，请参阅 V2TIMCallback 类。
     */
    public static void logout(V2TIMCallback callback){
        TUILogin.logout(callback);
    }

    /**
     * 启动页面
     * @param target 目标页面别名
     * @param param 携带参数
     */
    public static void startActivity(final String target, final Bundle param) {
        TUICore.startActivity(target,param);
    }

    /**
     * 开启聊天界面
     * @param chatId 聊天ID
     * @param chatName 聊天名称
     * @param chatType 聊天类型 1：单聊；2：群聊
     */
    public static void startChat(String chatId,String chatName,int chatType){
        Bundle bundle = new Bundle();
        bundle.putString("chatId",chatId);
        bundle.putString("chatName",chatName);
        bundle.putInt("chatType",chatType);
        if (chatType == V2TIMConversation.V2TIM_C2C) {
            startActivity("TUIC2CChatActivity",bundle);
        } else if (chatType == V2TIMConversation.V2TIM_GROUP) {
            startActivity("TUIGroupChatActivity",bundle);
        }
    }

    /**
     * 开启音视频通话
     * @param chatId 发起方
     * @param model 通话载体数据
     */
    public static void startCall(String chatId, String model) {
        // Parameter keys must match those read by TUICallingService's "startCall" handler.
        Map<String, Object> param = new HashMap<>();
        param.put("sender", chatId);
        param.put("call_model_data", model);
        TUICore.callService("TUICallingService", "startCall", param);
    }
}
