/*
 * Renders the text of a CustomShowShareMessageBean in the same layout as
 * CustomAllowShareMessageHolder, but fills only the main text view and attaches no click or
 * long-press handlers of its own.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder;

import android.view.View;
import android.widget.TextView;

import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomShowShareMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

public class CustomShowShareMessageHolder extends MessageContentHolder {

    public static final String TAG = CustomShowShareMessageHolder.class.getSimpleName();

    public CustomShowShareMessageHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.custom_message_join_measure_layout;
    }

    @Override
    public void layoutVariableViews(TUIMessageBean msg, final int position) {
        TextView joinCustomMessageTv = itemView.findViewById(R.id.join_custom_message_tv);
        // Stays empty for any other message type, so the text view is cleared.
        String text = "";
        if (msg instanceof CustomShowShareMessageBean) {
            text = ((CustomShowShareMessageBean) msg).getText();
        }
        joinCustomMessageTv.setText(text);

    }
}
