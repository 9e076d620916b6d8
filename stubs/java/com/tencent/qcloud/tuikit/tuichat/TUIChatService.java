/** Stand-in for the chat kit's TUIChatService (com.tencent.qcloud.tuikit.tuichat, not served): only the kit's app context. */
package com.tencent.qcloud.tuikit.tuichat;

import android.content.Context;

import com.tencent.qcloud.tuicore.TUILogin;

public class TUIChatService {

    public static Context getAppContext() {
        return TUILogin.getAppContext();
    }
}
