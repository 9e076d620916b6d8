/** Stand-in for the IM SDK's V2TIMConversation (com.tencent.imsdk, not runnable on the JVM): only the conversation type constants. */
package com.tencent.imsdk.v2;

public class V2TIMConversation {
    /** One-to-one chat. */
    public static final int V2TIM_C2C = 1;
    /** Group chat. */
    public static final int V2TIM_GROUP = 2;
}
