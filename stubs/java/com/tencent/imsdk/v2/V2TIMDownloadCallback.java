/** Stand-in for the IM SDK's V2TIMDownloadCallback (com.tencent.imsdk, not runnable on the JVM): the progress and end of a file download. */
package com.tencent.imsdk.v2;

public interface V2TIMDownloadCallback {
    void onProgress(V2TIMElem.V2ProgressInfo progressInfo);

    void onSuccess();

    void onError(int code, String desc);
}
