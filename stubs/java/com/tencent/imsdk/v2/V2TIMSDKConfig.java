/** Stand-in for the IM SDK's V2TIMSDKConfig (com.tencent.imsdk, not runnable on the JVM): init options; the in-process service needs none. */
package com.tencent.imsdk.v2;

/**
 * This declares no options, unlike the SDK's class, which offers setLogLevel.
 */
public class V2TIMSDKConfig {
}
