/** Stand-in for the IM SDK's V2TIMAdvancedMsgListener (com.tencent.imsdk, not runnable on the JVM): told of each message that reaches the user it was registered for. */
package com.tencent.imsdk.v2;

public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }
}
