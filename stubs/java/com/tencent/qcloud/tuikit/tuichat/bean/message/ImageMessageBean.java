/** Stand-in for the chat kit's ImageMessageBean (com.tencent.qcloud.tuikit.tuichat, not served): a picture message, shown as "[图片]". */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMMessage;

public class ImageMessageBean extends TUIMessageBean {

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        setExtra("[图片]");
    }

    /** The stored picture of the given V2TIMImageElem type, or null before sending. */
    public V2TIMImageElem.V2TIMImage getImage(int type) {
        V2TIMImageElem elem = getV2TIMMessage() == null ? null : getV2TIMMessage().getImageElem();
        if (elem != null) {
            for (V2TIMImageElem.V2TIMImage image : elem.getImageList()) {
                if (image.getType() == type) {
                    return image;
                }
            }
        }
        return null;
    }
}
