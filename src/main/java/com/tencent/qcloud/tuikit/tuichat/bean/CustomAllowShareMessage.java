/*
 * Payload with the allow_share business ID. Constructing it needs the TUIChatService app context
 * to load the welcome_tip text, and its field names match the keys CustomAllowShareMessageBean
 * reads.
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;

public class CustomAllowShareMessage {

    public String businessID;
    public String text;
    public String time;
    public String deviceRandom;
    public Boolean start;
    public int version;

    public CustomAllowShareMessage() {
        businessID = "allow_share";
        text = TUIChatService.getAppContext().getString(R.string.welcome_tip);
        time = "";
        start = false;
        version = 0;
    }
}
