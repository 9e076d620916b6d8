/** Stand-in for the IM SDK's V2TIMFileElem (com.tencent.imsdk, not runnable on the JVM): a file; on send the service keeps its own copy. */
package com.tencent.imsdk.v2;

public class V2TIMFileElem extends V2TIMElem {
    private final String path;
    private final String fileName;
    private String uuid;
    private long fileSize;
    /** The service's copy, set when the message is sent. */
    private String storedPath;

    V2TIMFileElem(String path, String fileName) {
        this.path = path;
        this.fileName = fileName;
    }

    /** The sender's local path. */
    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUUID() {
        return uuid;
    }

    public long getFileSize() {
        return fileSize;
    }

    /** Copies the service's copy of the file to path, with progress; see V2TIMMessageManager. */
    public void downloadFile(String path, V2TIMDownloadCallback callback) {
        V2TIMMessageManager.download(storedPath, path, callback);
    }

    boolean isStored() {
        return storedPath != null;
    }

    void stored(String uuid, String storedPath, long fileSize) {
        this.uuid = uuid;
        this.storedPath = storedPath;
        this.fileSize = fileSize;
    }
}
