/** Stand-in for the chat kit's MergeMessageBean (com.tencent.qcloud.tuikit.tuichat, not served): several messages forwarded as one, shown by their title. */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import com.tencent.imsdk.v2.V2TIMMergerElem;
import com.tencent.imsdk.v2.V2TIMMessage;

public class MergeMessageBean extends TUIMessageBean {

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        V2TIMMergerElem elem = v2TIMMessage.getMergerElem();
        setExtra("[聊天记录]" + (elem == null || elem.getTitle() == null ? "" : elem.getTitle()));
    }

    public V2TIMMergerElem getMergerElem() {
        return getV2TIMMessage() == null ? null : getV2TIMMessage().getMergerElem();
    }
}
