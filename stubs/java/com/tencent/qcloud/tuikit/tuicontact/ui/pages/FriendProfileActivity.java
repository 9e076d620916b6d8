/** Stand-in for the chat kit's FriendProfileActivity (com.tencent.qcloud.tuikit.tuicontact, not served): a user's profile from the IM service, with a button to chat. */
package com.tencent.qcloud.tuikit.tuicontact.ui.pages;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraren.kxsuper.TUIUtils;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.activities.BaseLightActivity;
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;

import java.util.Collections;
import java.util.List;

/**
 * The "chatId" extra names the user. Shows the avatar, nickname, id and signature the IM service
 * holds; "发消息" opens the chat with that user through TUIUtils.startChat. Without a chatId the
 * screen closes.
 */
public class FriendProfileActivity extends BaseLightActivity {
    private ImageView avatar;
    private TextView nickName;
    private TextView signature;
    private String userId;
    private String showName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getStringExtra("chatId");
        if (TextUtils.isEmpty(userId)) {
            finish();
            return;
        }
        showName = userId;
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TitleBarLayout titleBar = new TitleBarLayout(this);
        titleBar.setTitle("详细资料", ITitleBarLayout.Position.MIDDLE);
        titleBar.setOnLeftClickListener(v -> finish());
        root.addView(titleBar);

        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        card.setPadding(pad, pad, pad, pad);
        avatar = new ImageView(this);
        card.addView(avatar, new LinearLayout.LayoutParams(pad * 4, pad * 4));
        nickName = text(18, Color.BLACK);
        nickName.setText(userId);
        card.addView(nickName);
        TextView id = text(14, Color.GRAY);
        id.setText("ID：" + userId);
        card.addView(id);
        signature = text(14, Color.DKGRAY);
        card.addView(signature);
        root.addView(card);

        Button chat = new Button(this);
        chat.setText("发消息");
        chat.setOnClickListener(v -> {
            TUIUtils.startChat(userId, showName, V2TIMConversation.V2TIM_C2C);
            finish();
        });
        root.addView(chat);
        setContentView(root);

        V2TIMManager.getInstance().getUsersInfo(Collections.singletonList(userId), new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMUserFullInfo> infos) {
                if (!infos.isEmpty()) {
                    show(infos.get(0));
                }
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    private void show(V2TIMUserFullInfo info) {
        if (!TextUtils.isEmpty(info.getNickName())) {
            showName = info.getNickName();
            nickName.setText(showName);
        }
        signature.setText(info.getSelfSignature() == null ? "" : info.getSelfSignature());
        if (!TextUtils.isEmpty(info.getFaceUrl())) {
            GlideEngine.loadImage(avatar, info.getFaceUrl());
        }
    }

    private TextView text(int sp, int color) {
        TextView view = new TextView(this);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
