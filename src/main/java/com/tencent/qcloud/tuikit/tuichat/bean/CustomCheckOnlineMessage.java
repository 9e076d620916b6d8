/*
 * Payload with an empty text and a null type, matching the two keys CustomCheckOnlineBean reads.
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

public class CustomCheckOnlineMessage {

    public String businessID;
    public String text;
    public String type;

    public CustomCheckOnlineMessage() {
        this.businessID = "show_measure_check_online";
        this.text = "";
    }
}
