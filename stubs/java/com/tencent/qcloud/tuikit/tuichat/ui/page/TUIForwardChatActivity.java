/** Stand-in for the chat kit's TUIForwardChatActivity (com.tencent.qcloud.tuikit.tuichat, not served): forwards the message given under "forward_merge_message_key" to the picked conversations. */
package com.tencent.qcloud.tuikit.tuichat.ui.page;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

import java.util.List;

/**
 * "发送" sends a copy of the bean's message to each picked user, then closes with RESULT_OK once
 * all are sent; a failure is shown and the screen stays.
 */
public class TUIForwardChatActivity extends TUIForwardSelectActivity {
    public static final String FORWARD_MERGE_MESSAGE_KEY = "forward_merge_message_key";

    private int pending;
    private boolean failed;

    @Override
    protected String confirmText() {
        return "发送";
    }

    @Override
    protected void onConfirm(List<String> userIds) {
        Object extra = getIntent().getSerializableExtra(FORWARD_MERGE_MESSAGE_KEY);
        if (!(extra instanceof TUIMessageBean) || ((TUIMessageBean) extra).getV2TIMMessage() == null || pending > 0) {
            return;
        }
        V2TIMMessage message = ((TUIMessageBean) extra).getV2TIMMessage();
        V2TIMMessageManager manager = V2TIMManager.getInstance().getMessageManager();
        pending = userIds.size();
        failed = false;
        for (String id : userIds) {
            manager.sendMessage(manager.createForwardMessage(message), id, false, new V2TIMValueCallback<V2TIMMessage>() {
                @Override
                public void onSuccess(V2TIMMessage sent) {
                    done();
                }

                @Override
                public void onError(int code, String desc) {
                    failed = true;
                    ToastUtil.toastShortMessage("转发失败：" + desc);
                    done();
                }
            });
        }
    }

    private void done() {
        pending--;
        if (pending == 0 && !failed) {
            ToastUtil.toastShortMessage("已转发");
            setResult(RESULT_OK);
            finish();
        }
    }
}
