/*
 * Serializable state for one preview page: the local preview file path, the SDK handle of the
 * original image, and whether the preview already is the original.
 */
package com.tencent.qcloud.tuikit.tuichat.previewImgList;

import com.tencent.imsdk.v2.V2TIMImageElem;

import java.io.Serializable;

public class ImgListItemBean implements Serializable {
    /**
     * Used by the adapter to build the download path and start the download.
     */
    private V2TIMImageElem.V2TIMImage mCurrentOriginalImage;
    private String previewPath;
    /**
     * When false, the adapter shows the view-original button.
     */
    private boolean isOrigin;

    public ImgListItemBean() {
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    public boolean isOrigin() {
        return isOrigin;
    }

    public void setOrigin(boolean origin) {
        isOrigin = origin;
    }

    public V2TIMImageElem.V2TIMImage getmCurrentOriginalImage() {
        return mCurrentOriginalImage;
    }

    public void setmCurrentOriginalImage(V2TIMImageElem.V2TIMImage v2TIMImage) {
        mCurrentOriginalImage=v2TIMImage;
    }
}
