/*
 * Signaling bean that parses a custom message's JSON data into text, time, type, deviceType and
 * deviceRandom; text is the display string and goes to setExtra.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;

import java.util.HashMap;

public class CustomSignalingBean extends TUIMessageBean {

    @Override
    public String onGetDisplayString() {
        return text;
    }

    private String text;
    private String time;
    private String type;
    private String deviceType;
    private String deviceRandom;

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        // Only text and time get defaults, so when parsing fails, type, deviceType and
        // deviceRandom keep their previous values, null on a new bean.
        text = TUIChatService.getAppContext().getString(R.string.no_support_msg);
        time = "";
        Gson gson = new Gson();
        // 1. 解析 data 字节数组
        String string = new String(v2TIMMessage.getCustomElem().getData());
        try {
            //可能解析失败
            HashMap hashMap = gson.fromJson(string, HashMap.class);
            if (hashMap != null) {
                // A missing key sets its field to null. A non-string value throws
                // ClassCastException, caught below, and the remaining fields are not read.
                text = (String) hashMap.get("text");
                time = (String) hashMap.get("time");
                type = (String) hashMap.get("type");
                deviceType = (String) hashMap.get("deviceType");
                deviceRandom = (String) hashMap.get("deviceRandom");
            }
        } catch (Exception e) {
        }
        setExtra(text);
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getTime() {
        return time;
    }

    public String getDeviceRandom() {
        return deviceRandom;
    }

    public String getDeviceType() {
        return deviceType;
    }

}
