/*
 * Renders an invitation-style message holding text, a time string, a start flag and a device
 * random, and lets the reader tap it to ask to join. On each bind it keeps, per sender in
 * PreferencesTools, the newest message time seen so far and the device random from that message,
 * or null when that message is a stop message. The click handler reads the stored value when
 * tapped and compares it with the random this bubble carried. Only a match forwards the tap to
 * onJoinMeasureClick; an empty or different stored value shows a toast instead. A long press goes
 * to onMessageLongClick whenever a listener is set.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder;

import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lorraren.cmylib.AppCache;
import com.lorraren.cmylib.CmyTools;
import com.lorraren.cmylib.PreferencesTools;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomAllowShareMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

public class CustomAllowShareMessageHolder extends MessageContentHolder {

    public static final String TAG = CustomAllowShareMessageHolder.class.getSimpleName();

    public CustomAllowShareMessageHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        // Same layout as CustomShowShareMessageHolder, but this holder also fills the second text
        // view with the time.
        return R.layout.custom_message_join_measure_layout;
    }

    @Override
    public void layoutVariableViews(TUIMessageBean msg, final int position) {
        TextView joinCustomMessageTv = itemView.findViewById(R.id.join_custom_message_tv);
        TextView joinCustomMessageRe = itemView.findViewById(R.id.join_custom_message_re);
        // These defaults stay when msg is not a CustomAllowShareMessageBean; start stays false, so
        // a tap on such a message does nothing.
        String text = "";
        String time = "";
        String sender = msg.getSender();
        String finalDeviceRandom = "";
        Boolean start = false;
        if (msg instanceof CustomAllowShareMessageBean) {
            CustomAllowShareMessageBean bean = (CustomAllowShareMessageBean) msg;
            text = bean.getText();
            time = bean.getTime();
            start = bean.getStart();
            finalDeviceRandom = bean.getDeviceRandom();
            LogUtils.e("lcy_test11:text：" + text, "time" + time);
            // Only the newest invitation from this sender decides the stored device random
            long executeTime = PreferencesTools.getDeviceRandomTime(AppCache.getContext(), sender);
            // Strict comparison: with a stored time of 200, binding a message timed 150 or 200
            // changes nothing, while one timed 250 stores 250 and its own random or null.
            if (msg.getMessageTime() > executeTime) {
                PreferencesTools.setDeviceRandomTime(AppCache.getContext(), sender, msg.getMessageTime());
                if (!start) {
                    PreferencesTools.setDeviceRandom(AppCache.getContext(), sender, null);
                } else {
                    PreferencesTools.setDeviceRandom(AppCache.getContext(), sender, bean.getDeviceRandom());
                }

            }
        }
        joinCustomMessageTv.setText(text);
        msgContentFrame.setClickable(true);
        joinCustomMessageRe.setText(time);
        // Effectively final copies so the anonymous listener can capture them.
        String finalDeviceRandom1 = finalDeviceRandom;
        Boolean finalStart = start;
        msgContentFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, not bind time, so a newer invitation bound after this bubble
                // makes this bubble's random stale.
                String current = PreferencesTools.getDeviceRandom(AppCache.getContext(), sender);
                LogUtils.e("lcy_test11:current" + current + "finalDeviceRandom" + finalDeviceRandom1);
                // Taps do nothing without a listener, on a device where IsLorrarenAI() is true, or on
                // a stop message.
                if (onItemLongClickListener != null && !CmyTools.IsLorrarenAI() && finalStart) {
                    if (!StringUtils.isEmpty(current)) {
                        // With stored "b" and this bubble's "a", the newer invitation has replaced
                        // this one, so the else branch runs.
                        if (current.equals(finalDeviceRandom1)) {
                            ToastUtils.showLong("发送加入申请");
                            onItemLongClickListener.onJoinMeasureClick(v, position, msg);
                        } else {
                            ToastUtils.showLong("邀请已过期");
                        }
                    } else {
                        ToastUtils.showLong("邀请已过期");
                    }

                }
            }
        });
        msgContentFrame.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onMessageLongClick(v, position, msg);
                }
                // Returning true consumes the long press, so no click fires on release.
                return true;
            }
        });
    }
}
