/*
 * Message bean that parses a custom message's JSON data into text and type; text is the display
 * string and goes to setExtra.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;

import java.util.HashMap;

public class CustomShowShareMessageBean extends TUIMessageBean {

    @Override
    public String onGetDisplayString() {
        return text;
    }

    private String text;
    private String type;

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        text = TUIChatService.getAppContext().getString(R.string.no_support_msg);
        type = "";
        Gson gson = new Gson();
        // 1. 解析 data 字节数组
        String string = new String(v2TIMMessage.getCustomElem().getData());
        try {
            //可能解析失败
            HashMap hashMap = gson.fromJson(string, HashMap.class);
            if (hashMap != null) {
                text = (String) hashMap.get("text");
                type = (String) hashMap.get("type");
            }

        } catch (JsonSyntaxException | ClassCastException e) {

        }
        setExtra(text);
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }
}
