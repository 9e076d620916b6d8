/** Stand-in for the chat kit's IUIKitCallback (com.tencent.qcloud.tuicore, not served): the result of a kit call, each a no-op unless overridden. */
package com.tencent.qcloud.tuicore.component.interfaces;

public abstract class IUIKitCallback<T> {
    public void onSuccess(T data) {
    }

    /** module names the part of the kit that failed. */
    public void onError(String module, int errCode, String errMsg) {
    }
}
