package com.lorraren.cmylib.event;

/**
 * @description： 点击聊天中的模板卡片
 * Posted when the template card in a chat is tapped; the subscriber fetches the template by its
 * id and opens the template measurement.
 */
public class ShareTemplateEvent {
    /**
     * MainActivity fetches the template by templateId alone and does not read templateName.
     */
    private String templateId;
    private String templateName;

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }
}
