package com.luck.picture.lib.config;

/**
 * Stand-in for PictureSelector 2.x's media kinds (com.luck.picture.lib, not served).
 */
public final class PictureMimeType {

    /** Pictures only; openGallery turns it into the "image/*" type. */
    public static int ofImage() {
        return 1;
    }
}
