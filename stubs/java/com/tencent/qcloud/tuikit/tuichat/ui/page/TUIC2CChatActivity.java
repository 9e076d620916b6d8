/** Stand-in for the chat kit's TUIC2CChatActivity (com.tencent.qcloud.tuikit.tuichat, not served): the one-to-one chat screen, hosting the chat fragment for the chatId, chatName and chatType extras. */
package com.tencent.qcloud.tuikit.tuichat.ui.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tuicore.component.activities.BaseLightActivity;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;
import com.tencent.qcloud.tuikit.tuichat.presenter.C2CChatPresenter;

/**
 * The fragment gets the ChatInfo as its "chatInfo" argument and a C2CChatPresenter of the login
 * user through setPresenter before it is added, as TUIC2CChatFragment requires. Without a chatId
 * the screen closes.
 */
public class TUIC2CChatActivity extends BaseLightActivity {
    private final int containerId = View.generateViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String chatId = getIntent().getStringExtra("chatId");
        if (TextUtils.isEmpty(chatId)) {
            finish();
            return;
        }
        String chatName = getIntent().getStringExtra("chatName");
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setId(chatId);
        chatInfo.setChatName(TextUtils.isEmpty(chatName) ? chatId : chatName);
        chatInfo.setType(getIntent().getIntExtra("chatType", V2TIMConversation.V2TIM_C2C));

        FrameLayout container = new FrameLayout(this);
        container.setId(containerId);
        setContentView(container);

        TUIC2CChatFragment fragment = new TUIC2CChatFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("chatInfo", chatInfo);
        fragment.setArguments(arguments);
        fragment.setPresenter(new C2CChatPresenter());
        // Always a new fragment: a restored one would lack its presenter.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }
}
