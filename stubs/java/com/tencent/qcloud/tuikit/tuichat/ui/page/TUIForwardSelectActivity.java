/** Stand-in for the chat kit's TUIForwardSelectActivity (com.tencent.qcloud.tuikit.tuichat, not served): picks conversations of the login user to forward to. */
package com.tencent.qcloud.tuikit.tuichat.ui.page;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.activities.BaseLightActivity;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.tuiconversation.ui.view.ConversationListLayout;

import java.util.HashMap;
import java.util.List;

/**
 * The login user's conversations with a tick each; "确定" returns RESULT_OK with a
 * HashMap<String, Boolean> under "forward_select_conversation_key": each picked user id, mapped
 * to whether it is a group (always false here).
 */
public class TUIForwardSelectActivity extends BaseLightActivity {
    public static final String FORWARD_SELECT_CONVERSATION_KEY = "forward_select_conversation_key";

    protected ConversationListLayout conversationList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TitleBarLayout titleBar = new TitleBarLayout(this);
        titleBar.setTitle("选择会话", ITitleBarLayout.Position.MIDDLE);
        titleBar.setTitle(confirmText(), ITitleBarLayout.Position.RIGHT);
        titleBar.setOnLeftClickListener(v -> finish());
        titleBar.setOnRightClickListener(v -> {
            List<String> picked = conversationList.getSelectedIds();
            if (picked.isEmpty()) {
                ToastUtil.toastShortMessage("请选择会话");
            } else {
                onConfirm(picked);
            }
        });
        root.addView(titleBar);
        conversationList = new ConversationListLayout(this);
        conversationList.setSelectMode(true);
        root.addView(conversationList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    protected String confirmText() {
        return "确定";
    }

    /** Called with the picked user ids, at least one. */
    protected void onConfirm(List<String> userIds) {
        HashMap<String, Boolean> picked = new HashMap<>();
        for (String id : userIds) {
            picked.put(id, false);
        }
        Intent data = new Intent();
        data.putExtra(FORWARD_SELECT_CONVERSATION_KEY, picked);
        setResult(RESULT_OK, data);
        finish();
    }
}
