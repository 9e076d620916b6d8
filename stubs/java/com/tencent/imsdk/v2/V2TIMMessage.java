/** Stand-in for the IM SDK's V2TIMMessage (com.tencent.imsdk, not runnable on the JVM): one message with one element, as the in-process V2TIMManager stores it. */
package com.tencent.imsdk.v2;

import java.io.Serializable;

/**
 * Made by V2TIMMessageManager's create methods; sendMessage fills in the id, sender, peer and
 * time. Each user keeps an own copy of a message, so isSelf and getUserID are that user's view.
 */
public class V2TIMMessage implements Serializable {
    public static final int V2TIM_ELEM_TYPE_NONE = 0;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_FILE = 6;
    public static final int V2TIM_ELEM_TYPE_MERGER = 10;

    private final int elemType;
    private final V2TIMElem elem;
    private String msgID;
    private String sender;
    private String userID;
    private long timestamp;
    private boolean self;

    V2TIMMessage(int elemType, V2TIMElem elem) {
        this.elemType = elemType;
        this.elem = elem;
    }

    /** Null until sent. */
    public String getMsgID() {
        return msgID;
    }

    /** The sending user's id; null until sent. */
    public String getSender() {
        return sender;
    }

    /** The other user of the one-to-one chat this copy belongs to. */
    public String getUserID() {
        return userID;
    }

    /** Seconds since 1970 at sending. */
    public long getTimestamp() {
        return timestamp;
    }

    /** True in the sender's copy. */
    public boolean isSelf() {
        return self;
    }

    public int getElemType() {
        return elemType;
    }

    public V2TIMTextElem getTextElem() {
        return elemType == V2TIM_ELEM_TYPE_TEXT ? (V2TIMTextElem) elem : null;
    }

    public V2TIMCustomElem getCustomElem() {
        return elemType == V2TIM_ELEM_TYPE_CUSTOM ? (V2TIMCustomElem) elem : null;
    }

    public V2TIMImageElem getImageElem() {
        return elemType == V2TIM_ELEM_TYPE_IMAGE ? (V2TIMImageElem) elem : null;
    }

    public V2TIMFileElem getFileElem() {
        return elemType == V2TIM_ELEM_TYPE_FILE ? (V2TIMFileElem) elem : null;
    }

    public V2TIMMergerElem getMergerElem() {
        return elemType == V2TIM_ELEM_TYPE_MERGER ? (V2TIMMergerElem) elem : null;
    }

    V2TIMElem getElem() {
        return elem;
    }

    boolean isSent() {
        return msgID != null;
    }

    void sent(String msgID, String sender, String receiver, long timestamp) {
        this.msgID = msgID;
        this.sender = sender;
        this.userID = receiver;
        this.timestamp = timestamp;
        this.self = true;
    }

    /** The receiver's copy: same id, element and time; the peer is the sender. */
    V2TIMMessage receiverCopy() {
        V2TIMMessage copy = new V2TIMMessage(elemType, elem);
        copy.msgID = msgID;
        copy.sender = sender;
        copy.userID = sender;
        copy.timestamp = timestamp;
        copy.self = false;
        return copy;
    }

    @Override
    public String toString() {
        return "V2TIMMessage{msgID=" + msgID + ", sender=" + sender + ", userID=" + userID + ", elemType=" + elemType + "}";
    }
}
