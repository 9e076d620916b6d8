/*
 * Business card payload whose three fields start empty; nickName, loginName and avatarUrl are the
 * keys CustomShareBusinessCardBean reads back.
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

public class CustomShareBusinessCardMessage {

    public String businessID;
    public String nickName;
    public String loginName;
    public String avatarUrl;

    public CustomShareBusinessCardMessage() {
        this.businessID = "share_business_card";
        this.nickName = "";
        this.loginName = "";
        this.avatarUrl = "";
    }
}
