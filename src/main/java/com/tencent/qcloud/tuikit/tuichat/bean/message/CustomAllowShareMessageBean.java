/*
 * Message bean that parses a custom message's JSON data into text, time, start and deviceRandom,
 * passes the text to setExtra and returns it as the display string.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;

import java.util.HashMap;

public class CustomAllowShareMessageBean extends TUIMessageBean {

    @Override
    public String onGetDisplayString() {
        return text;
    }

    private String text;
    private String time;
    private String deviceRandom;
    private Boolean start;

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        text = TUIChatService.getAppContext().getString(R.string.no_support_msg);
        time = "";
        start = false;
        Gson gson = new Gson();
        // 1. 解析 data 字节数组
        String string = new String(v2TIMMessage.getCustomElem().getData());
        try {
            //可能解析失败
            HashMap hashMap = gson.fromJson(string, HashMap.class);
            if (hashMap != null) {
                // A parsed map overwrites each field, so a missing key gives null. A value of
                // another JSON type throws ClassCastException, caught below, which leaves the
                // later fields at their defaults.
                text = (String) hashMap.get("text");
                time = (String) hashMap.get("time");
                start = (Boolean) hashMap.get("start");
                deviceRandom = (String) hashMap.get("deviceRandom");
            }

        } catch (Exception e) {

        }
        setExtra(text);
    }

    public String getText() {
        return text;
    }

    public String getTime() {
        return time;
    }

    public Boolean getStart() {
        return start;
    }

    public String getDeviceRandom() {
        return deviceRandom;
    }
}
