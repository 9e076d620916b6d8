/** Stand-in for the chat kit's TUILogin (com.tencent.qcloud.tuicore, not served): init and login of the kit, handed on to V2TIMManager. */
package com.tencent.qcloud.tuicore;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;

public class TUILogin {
    private static int sdkAppId;

    /** Keeps the application context for the kit and starts the IM service with the app id. */
    public static boolean init(Context context, int sdkAppId, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        TUIConfig.setAppContext(context);
        boolean ok = V2TIMManager.getInstance().initSDK(context, sdkAppId, config, listener);
        if (ok) {
            TUILogin.sdkAppId = sdkAppId;
        }
        return ok;
    }

    public static void unInit() {
        V2TIMManager.getInstance().unInitSDK();
        sdkAppId = 0;
    }

    public static void login(String userId, String userSig, V2TIMCallback callback) {
        V2TIMManager.getInstance().login(userId, userSig, callback);
    }

    public static void logout(V2TIMCallback callback) {
        V2TIMManager.getInstance().logout(callback);
    }

    public static Context getAppContext() {
        return TUIConfig.getAppContext();
    }

    public static int getSdkAppId() {
        return sdkAppId;
    }

    /** True while the IM service has a login user; a kick offline or logout ends it. */
    public static boolean isUserLogined() {
        return V2TIMManager.getInstance().getLoginUser() != null;
    }

    public static String getLoginUser() {
        return V2TIMManager.getInstance().getLoginUser();
    }
}
