/** Stand-in for the chat kit's TUIContactService (com.tencent.qcloud.tuikit.tuicontact, not served): the kit's app context and the start of its contact part, which registers the profile screen. */
package com.tencent.qcloud.tuikit.tuicontact;

import android.content.Context;

import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuikit.tuicontact.ui.pages.FriendProfileActivity;

public class TUIContactService {

    /** Registers "FriendProfileActivity" with TUICore; TUIChatService.init calls it. */
    public static void init(Context context) {
        TUICore.registerActivity("FriendProfileActivity", FriendProfileActivity.class);
    }

    public static Context getAppContext() {
        return TUILogin.getAppContext();
    }
}
