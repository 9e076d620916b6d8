/** Stand-in for the chat kit's TextMessageBean (com.tencent.qcloud.tuikit.tuichat, not served): a text message. */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import com.tencent.imsdk.v2.V2TIMMessage;

public class TextMessageBean extends TUIMessageBean {

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        setExtra(v2TIMMessage.getTextElem() == null ? "" : v2TIMMessage.getTextElem().getText());
    }
}
