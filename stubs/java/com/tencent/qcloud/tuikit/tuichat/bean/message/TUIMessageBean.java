/** Stand-in for the chat kit's TUIMessageBean (com.tencent.qcloud.tuikit.tuichat, not served): the base of the chat's message beans. */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.Serializable;

/**
 * Stand-in for the chat kit's message bean (not served): a message with its display text.
 * ChatMessageParser makes the bean for an IM message: setCommonAttribute, then onProcessMessage,
 * which subclasses override to read the message's element.
 */
public class TUIMessageBean implements Serializable {
    private V2TIMMessage v2TIMMessage;
    private String extra;

    public void setCommonAttribute(V2TIMMessage v2TIMMessage) {
        this.v2TIMMessage = v2TIMMessage;
    }

    public V2TIMMessage getV2TIMMessage() {
        return v2TIMMessage;
    }

    /** Reads the message's element; the base bean reads nothing. */
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
    }

    /** The text a chat row or conversation list shows for the message. */
    public String onGetDisplayString() {
        return getExtra();
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /** Null until sent. */
    public String getId() {
        return v2TIMMessage == null ? null : v2TIMMessage.getMsgID();
    }

    public String getSender() {
        return v2TIMMessage == null ? null : v2TIMMessage.getSender();
    }

    /** Seconds since 1970 at sending; 0 until sent. */
    public long getMessageTime() {
        return v2TIMMessage == null ? 0 : v2TIMMessage.getTimestamp();
    }

    /** True for a message this user sent or is about to send. */
    public boolean isSelf() {
        return v2TIMMessage == null || v2TIMMessage.getSender() == null || v2TIMMessage.isSelf();
    }
}
