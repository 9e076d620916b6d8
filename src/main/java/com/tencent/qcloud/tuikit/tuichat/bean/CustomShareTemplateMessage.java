/*
 * Template share payload with an empty ID and name, the two keys CustomShareTemplateMessageBean
 * reads.
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

public class CustomShareTemplateMessage {

    public String businessID;
    public String templateId;
    public String templateName;

    public CustomShareTemplateMessage() {
        businessID = "share_templates";
        this.templateId = "";
        this.templateName = "";
    }
}
