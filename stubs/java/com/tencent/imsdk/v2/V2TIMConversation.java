/** Stand-in for the IM SDK's V2TIMConversation (com.tencent.imsdk, not runnable on the JVM): the type constants and one one-to-one conversation of the login user. */
package com.tencent.imsdk.v2;

import android.text.TextUtils;

public class V2TIMConversation {
    /** One-to-one chat. */
    public static final int V2TIM_C2C = 1;
    /** Group chat. */
    public static final int V2TIM_GROUP = 2;

    private final String userID;
    private final String nickName;
    private final String faceUrl;
    private final V2TIMMessage lastMessage;

    V2TIMConversation(String userID, String nickName, String faceUrl, V2TIMMessage lastMessage) {
        this.userID = userID;
        this.nickName = nickName;
        this.faceUrl = faceUrl;
        this.lastMessage = lastMessage;
    }

    public String getConversationID() {
        return "c2c_" + userID;
    }

    public int getType() {
        return V2TIM_C2C;
    }

    /** The other user. */
    public String getUserID() {
        return userID;
    }

    /** The other user's nickname, or the id when there is none. */
    public String getShowName() {
        return TextUtils.isEmpty(nickName) ? userID : nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }
}
