/*
 * Payload tagged with its own business ID; every other field stays null until set, and the field
 * names match the keys CustomCallingBean reads.
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

public class CustomCallingMessage {

    public String businessID;
    public String measureData;
    public String extra;
    public String clientType;
    public String subKey;
    public String deviceType;

    public CustomCallingMessage() {
        businessID = "kx_trtc_calling_measure";
    }

}
