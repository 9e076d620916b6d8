/*
 * Callbacks a message list raises on gestures: long press on a bubble, tap or long press on the
 * sender avatar, and a tap to join a measurement.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.interfaces;

import android.view.View;

import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

public interface OnItemLongClickListener {
    void onMessageLongClick(View view, int position, TUIMessageBean messageBean);

    void onUserIconClick(View view, int position, TUIMessageBean messageBean);

    void onUserIconLongClick(View view, int position, TUIMessageBean messageBean);

    /**
     * 开始加入测量。
     */
    void onJoinMeasureClick(View view, int position, TUIMessageBean messageBean);
}
