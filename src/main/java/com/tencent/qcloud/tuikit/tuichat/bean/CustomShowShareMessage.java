/*
 * Share payload whose text comes from the welcome_tip resource, so constructing it needs the
 * TUIChatService app context; link has a fixed default, start is false and version is 0.
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;

public class CustomShowShareMessage {

    public String businessID;
    public String text;
    public String link;
    public Boolean start;
    public int version;

    public CustomShowShareMessage() {
        businessID = "show_share";
        text = TUIChatService.getAppContext().getString(R.string.welcome_tip);
        link = "http://www.demo-site.example/";
        start = false;
        version = 0;
    }
}
