package com.luck.picture.lib.entity;

/**
 * Stand-in for PictureSelector 2.x's picked item (com.luck.picture.lib, not served): path is the
 * URI the picker returned, realPath a readable file with its content, compressPath the compressed
 * copy when compression was asked for and the file was big enough.
 */
public class LocalMedia {
    private final String path;
    private final String realPath;
    private final String compressPath;
    private final boolean compressed;

    public LocalMedia(String path, String realPath, String compressPath) {
        this.path = path;
        this.realPath = realPath;
        this.compressPath = compressPath;
        this.compressed = compressPath != null;
    }

    public String getRealPath() {
        return realPath;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
