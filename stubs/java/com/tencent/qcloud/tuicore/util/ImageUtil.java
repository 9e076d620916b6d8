/** Stand-in for the chat kit's ImageUtil (com.tencent.qcloud.tuicore, not served): where downloaded chat pictures go. */
package com.tencent.qcloud.tuicore.util;

import com.tencent.qcloud.tuicore.TUIConfig;

public class ImageUtil {

    /** One file per picture and size, e.g. <picture dir>/<uuid>_1 for a thumbnail. */
    public static String generateImagePath(String uuid, int imageType) {
        return TUIConfig.getPictureDirectory() + uuid + "_" + imageType;
    }
}
