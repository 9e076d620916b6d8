/** Stand-in for the chat kit's TUIContactService (com.tencent.qcloud.tuikit.tuicontact, not served): only the kit's app context. */
package com.tencent.qcloud.tuikit.tuicontact;

import android.content.Context;

import com.tencent.qcloud.tuicore.TUILogin;

public class TUIContactService {

    public static Context getAppContext() {
        return TUILogin.getAppContext();
    }
}
