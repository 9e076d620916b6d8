/*
 * Business card bean that parses a custom message's JSON data into a nick name, login name and
 * avatar URL. It shows the nick name and passes the login name to setExtra.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.HashMap;

/**
 * 卡片类型的消息
 */
public class CustomShareBusinessCardBean extends TUIMessageBean {

    @Override
    public String onGetDisplayString() {
        return cardNickName;
    }

    private String cardNickName;
    private String loginName;
    private String avatarUrl;

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        // The fields start empty, so empty data yields empty strings rather than null.
        cardNickName = "";
        loginName = "";
        avatarUrl = "";
        Gson gson = new Gson();
        // 1. 解析 data 字节数组
        String string = new String(v2TIMMessage.getCustomElem().getData());
        try {
            //可能解析失败
            HashMap hashMap = gson.fromJson(string, HashMap.class);
            if (hashMap != null) {
                // The JSON key is nickName; a missing key sets the field to null, not to the empty
                // default.
                cardNickName = (String) hashMap.get("nickName");
                loginName = (String) hashMap.get("loginName");
                avatarUrl = (String) hashMap.get("avatarUrl");

            }

        } catch (Exception e) {

        }
        setExtra(loginName);
    }

    public String getCardNickName() {
        return cardNickName;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

}
