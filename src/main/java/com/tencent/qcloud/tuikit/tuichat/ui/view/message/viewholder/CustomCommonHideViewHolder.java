/*
 * Returns layout id 0 and binds nothing, so this holder adds no views or message data of its own
 * to its row.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder;

import android.view.View;

import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

public class CustomCommonHideViewHolder extends MessageContentHolder {
    public CustomCommonHideViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return 0;
    }

    @Override
    public void layoutVariableViews(TUIMessageBean msg, int position) {

    }
}
