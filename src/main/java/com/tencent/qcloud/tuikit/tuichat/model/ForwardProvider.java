/*
 * Downloads the messages packed inside a merged (forwarded) message and hands them to the caller
 * as chat message beans. The SDK element does the download, ChatMessageParser converts the raw SDK
 * messages, and TUIChatUtils routes either the list or the SDK error code and text to the
 * callback.
 */
package com.tencent.qcloud.tuikit.tuichat.model;

import com.tencent.imsdk.v2.V2TIMMergerElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuichat.bean.message.MergeMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageParser;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatUtils;

import java.util.List;

public class ForwardProvider {

    /**
     * When the bean has no merger element, the method returns without invoking the callback at
     * all.
     */
    public void downloadMergerMessage(MergeMessageBean messageBean, final IUIKitCallback<List<TUIMessageBean>> callback) {
        V2TIMMergerElem mergerElem = messageBean.getMergerElem();
        if (mergerElem != null) {
            mergerElem.downloadMergerMessage(new V2TIMValueCallback<List<V2TIMMessage>>() {
                @Override
                public void onSuccess(List<V2TIMMessage> v2TIMMessageList) {
                    // Converts the raw SDK message list into the bean types the chat views render
                    // before it reaches the caller.
                    List<TUIMessageBean> messageBeans = ChatMessageParser.parseMessageList(v2TIMMessageList);
                    TUIChatUtils.callbackOnSuccess(callback, messageBeans);
                }

                @Override
                public void onError(int i, String s) {
                    // The error is passed on tagged with a module label, together with the SDK's
                    // numeric code and description.
                    TUIChatUtils.callbackOnError(callback, "MergeMessageElemBean", i, s);
                }
            });
        }
    }
}
