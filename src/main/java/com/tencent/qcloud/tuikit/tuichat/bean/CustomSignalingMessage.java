/*
 * Signaling payload with an empty text; time, type, deviceType and deviceRandom stay null until
 * set and match the keys CustomSignalingBean reads.
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

public class CustomSignalingMessage {


    public String businessID;
    public String text;
    public String time;
    public String type;//消息类型
    public String deviceType;//设备类型
    public String deviceRandom;

    public CustomSignalingMessage() {
        this.businessID = "signaling_show_measure";
        this.text = "";

    }
}
