/** Stand-in for the chat kit's C2CChatPresenter (com.tencent.qcloud.tuikit.tuichat, not served): the presenter of a one-to-one chat, loading its history from the IM service. */
package com.tencent.qcloud.tuikit.tuichat.presenter;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class C2CChatPresenter extends ChatPresenter {
    /** How many of the newest messages a chat shows when opened. */
    public static final int HISTORY_COUNT = 100;

    @Override
    public void loadMessages() {
        if (chatInfo == null || selfId == null) {
            return;
        }
        V2TIMManager.getInstance().runAs(selfId, () -> V2TIMManager.getInstance().getMessageManager()
                .getC2CHistoryMessageList(chatInfo.getId(), HISTORY_COUNT, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override
                    public void onSuccess(List<V2TIMMessage> messages) {
                        List<V2TIMMessage> oldestFirst = new ArrayList<>(messages);
                        Collections.reverse(oldestFirst);
                        if (adapter != null) {
                            adapter.setData(ChatMessageParser.parseMessageList(oldestFirst));
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                    }
                }));
    }
}
