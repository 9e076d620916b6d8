/*
 * Shows a shared business card: the nickname goes into a text view and the avatar URL is loaded
 * through GlideEngine. A tap opens "FriendProfileActivity" through TUICore, passing the card's
 * login name under the "chatId" key. Messages sent by the current user get a white bubble
 * background.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomShareBusinessCardBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

public class CustomShareBusinessCardMessageHolder extends MessageContentHolder {

    public CustomShareBusinessCardMessageHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.custom_message_share_business_card;
    }

    @Override
    public void layoutVariableViews(TUIMessageBean msg, final int position) {

        if (msg.isSelf()) {
            msgContentFrame.setBackgroundResource(R.drawable.chat_bubble_myself_white);
        }
        LogUtils.e("lcy_test：CustomShareBusinessCardMessageHolder：");

        ImageView ivCover = itemView.findViewById(R.id.img_avatar);
        TextView tvNickName = itemView.findViewById(R.id.tv_nick_name);
        String avatarUrl = "";
        String cardNickName = "";
        String accountID = "";
        if (msg instanceof CustomShareBusinessCardBean) {
            CustomShareBusinessCardBean bean = (CustomShareBusinessCardBean) msg;
            cardNickName = bean.getCardNickName();
            // The login name, not the nickname, is what the tap hands to the profile screen.
            accountID = bean.getLoginName();
            avatarUrl = bean.getAvatarUrl();
        }
        tvNickName.setText(cardNickName);

        GlideEngine.loadImage(ivCover, Uri.parse(avatarUrl));
        msgContentFrame.setClickable(true);
        // Effectively final copy so the click listener can capture it.
        String finalLoginName = accountID;
        msgContentFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Bundle is built on each tap, always holding the login name from this bind.
                Bundle bundle = new Bundle();
                bundle.putString("chatId", finalLoginName);
                TUICore.startActivity("FriendProfileActivity", bundle);
            }
        });
    }
}
