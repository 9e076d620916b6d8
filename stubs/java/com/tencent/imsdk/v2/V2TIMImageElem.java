/** Stand-in for the IM SDK's V2TIMImageElem (com.tencent.imsdk, not runnable on the JVM): a picture; on send the service keeps an original and a thumbnail copy. */
package com.tencent.imsdk.v2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class V2TIMImageElem extends V2TIMElem {
    public static final int V2TIM_IMAGE_TYPE_ORIGIN = 0;
    public static final int V2TIM_IMAGE_TYPE_THUMB = 1;

    private final String path;
    private final List<V2TIMImage> imageList = new ArrayList<>();

    V2TIMImageElem(String path) {
        this.path = path;
    }

    /** The sender's local path. */
    public String getPath() {
        return path;
    }

    /** Empty until the message is sent; then the original and the thumbnail. */
    public List<V2TIMImage> getImageList() {
        return new ArrayList<>(imageList);
    }

    boolean isStored() {
        return !imageList.isEmpty();
    }

    void stored(V2TIMImage origin, V2TIMImage thumb) {
        imageList.add(origin);
        imageList.add(thumb);
    }

    /** One stored copy of the picture. Both copies hold the sent bytes; the service does not scale. */
    public static class V2TIMImage implements Serializable {
        private final String uuid;
        private final int type;
        private final long size;
        private final String storedPath;

        V2TIMImage(String uuid, int type, long size, String storedPath) {
            this.uuid = uuid;
            this.type = type;
            this.size = size;
            this.storedPath = storedPath;
        }

        public String getUUID() {
            return uuid;
        }

        /** V2TIM_IMAGE_TYPE_ORIGIN or V2TIM_IMAGE_TYPE_THUMB. */
        public int getType() {
            return type;
        }

        public long getSize() {
            return size;
        }

        /** Copies this stored picture to path, with progress; see V2TIMMessageManager. */
        public void downloadImage(String path, V2TIMDownloadCallback callback) {
            V2TIMMessageManager.download(storedPath, path, callback);
        }
    }
}
