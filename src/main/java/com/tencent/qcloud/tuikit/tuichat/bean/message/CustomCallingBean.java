/*
 * Message bean that parses a custom message's JSON data into five string fields; extra becomes the
 * display string and is passed to setExtra.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;

import java.util.HashMap;

public class CustomCallingBean extends TUIMessageBean {

    @Override
    public String onGetDisplayString() {
        return extra;
    }

    private String deviceType, extra, subKey, measureData, clientType;

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        // deviceType starts as the unsupported-message text and the others as empty strings; these
        // values remain if parsing fails.
        deviceType = TUIChatService.getAppContext().getString(R.string.no_support_msg);
        clientType = "";
        subKey = "";
        measureData = "";
        extra = "";
        Gson gson = new Gson();
        // 1. 解析 data 字节数组
        String string = new String(v2TIMMessage.getCustomElem().getData());
        try {
            //可能解析失败
            HashMap hashMap = gson.fromJson(string, HashMap.class);
            if (hashMap != null) {
                deviceType = (String) hashMap.get("deviceType");
                clientType = (String) hashMap.get("clientType");
                subKey = (String) hashMap.get("subKey");
                measureData = (String) hashMap.get("measureData");
                // Each value is cast to String, so a missing key gives null. A non-string value
                // throws ClassCastException, which leaves that field and the ones after it at
                // their defaults.
                extra = (String) hashMap.get("extra");
            }

        } catch (Exception e) {
        }
        setExtra(extra);
    }

    public String getDeviceType() {
        return deviceType;
    }

    /**
     * Overrides the base getter to return the extra parsed here.
     */
    @Override
    public String getExtra() {
        return extra;
    }

    public String getSubKey() {
        return subKey;
    }

    public String getMeasureData() {
        return measureData;
    }

    public String getClientType() {
        return clientType;
    }
}
