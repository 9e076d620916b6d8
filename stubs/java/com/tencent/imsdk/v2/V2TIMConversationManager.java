/** Stand-in for the IM SDK's V2TIMConversationManager (com.tencent.imsdk, not runnable on the JVM): the login user's one-to-one conversations, read from the in-process service. */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class V2TIMConversationManager {

    V2TIMConversationManager() {
    }

    /** Every conversation of the login user that has a stored message, the newest first. */
    public void getConversationList(V2TIMValueCallback<List<V2TIMConversation>> callback) {
        String owner = V2TIMManager.getInstance().getLoginUser();
        if (callback == null) {
            return;
        }
        if (owner == null) {
            V2TIMManager.post(() -> callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        List<V2TIMConversation> result = new ArrayList<>();
        for (Map.Entry<String, V2TIMMessage> entry : V2TIMManager.getInstance().getMessageManager().lastMessages(owner).entrySet()) {
            V2TIMUserFullInfo profile = V2TIMManager.profileOf(entry.getKey());
            result.add(new V2TIMConversation(entry.getKey(), profile == null ? null : profile.getNickName(),
                    profile == null ? null : profile.getFaceUrl(), entry.getValue()));
        }
        result.sort((a, b) -> Long.compare(b.getLastMessage().getTimestamp(), a.getLastMessage().getTimestamp()));
        V2TIMManager.post(() -> callback.onSuccess(result));
    }
}
