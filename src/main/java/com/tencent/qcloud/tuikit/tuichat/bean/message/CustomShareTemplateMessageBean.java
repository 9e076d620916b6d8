/*
 * Template card bean that parses a custom message's JSON data into templateId and templateName,
 * shows the name and passes it to setExtra. The setters let callers replace either value
 * afterwards.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.HashMap;

/**
 * 卡片类型的消息
 */
public class CustomShareTemplateMessageBean extends TUIMessageBean {

    @Override
    public String onGetDisplayString() {
        return templateName;
    }

    private String templateId;
    private String templateName;

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        // No defaults are set, so when parsing fails both fields keep their previous values, null
        // on a new bean.
        Gson gson = new Gson();
        // 1. 解析 data 字节数组
        String string = new String(v2TIMMessage.getCustomElem().getData());
        try {
            //可能解析失败
            HashMap hashMap = gson.fromJson(string, HashMap.class);
            if (hashMap != null) {
                templateId = (String) hashMap.get("templateId");
                // A non-string templateId throws before templateName is read, leaving the name
                // unset.
                templateName = (String) hashMap.get("templateName");
            }

        } catch (Exception e) {

        }
        setExtra(templateName);
    }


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
