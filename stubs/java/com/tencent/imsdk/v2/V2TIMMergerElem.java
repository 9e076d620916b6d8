/** Stand-in for the IM SDK's V2TIMMergerElem (com.tencent.imsdk, not runnable on the JVM): several messages forwarded as one. */
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class V2TIMMergerElem extends V2TIMElem {
    private final String title;
    private final List<String> abstractList;
    private final List<V2TIMMessage> messageList;

    V2TIMMergerElem(String title, List<String> abstractList, List<V2TIMMessage> messageList) {
        this.title = title;
        this.abstractList = abstractList == null ? new ArrayList<>() : new ArrayList<>(abstractList);
        this.messageList = new ArrayList<>(messageList);
    }

    public String getTitle() {
        return title;
    }

    public List<String> getAbstractList() {
        return new ArrayList<>(abstractList);
    }

    /** Hands back the merged messages, oldest first, on the main thread. */
    public void downloadMergerMessage(V2TIMValueCallback<List<V2TIMMessage>> callback) {
        if (callback == null) {
            return;
        }
        List<V2TIMMessage> result = new ArrayList<>(messageList);
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(result));
    }
}
