/** Stand-in for the chat kit's MessageContentHolder (com.tencent.qcloud.tuikit.tuichat, not served): one chat row, a sender and time line over a bubble frame that holds the subclass's variable layout. */
package com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.ui.interfaces.OnItemLongClickListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The constructor inflates getVariableLayout() into msgContentFrame; a holder whose layout is 0
 * shows nothing (its row is collapsed), unless it overrides isHidden. layoutViews resets the row
 * for the message, own messages on the right, then calls layoutVariableViews. A long press on the
 * bubble goes to onMessageLongClick, a tap on the sender line to onUserIconClick.
 */
public abstract class MessageContentHolder extends RecyclerView.ViewHolder {
    private static final int INFO_ID = View.generateViewId();
    private static final int CONTENT_ID = View.generateViewId();

    protected FrameLayout msgContentFrame;
    protected OnItemLongClickListener onItemLongClickListener;
    private final TextView infoText;

    public MessageContentHolder(View itemView) {
        super(itemView);
        msgContentFrame = itemView.findViewById(CONTENT_ID);
        infoText = itemView.findViewById(INFO_ID);
        int layout = getVariableLayout();
        if (layout != 0) {
            LayoutInflater.from(itemView.getContext()).inflate(layout, msgContentFrame, true);
        }
    }

    public abstract int getVariableLayout();

    public abstract void layoutVariableViews(TUIMessageBean msg, int position);

    protected boolean isHidden() {
        return getVariableLayout() == 0;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public void layoutViews(TUIMessageBean msg, int position) {
        if (isHidden()) {
            itemView.setVisibility(View.GONE);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            layoutVariableViews(msg, position);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        boolean self = msg.isSelf();
        ((LinearLayout) itemView).setGravity(self ? Gravity.END : Gravity.START);
        String who = self ? "我" : msg.getSender();
        String time = msg.getMessageTime() > 0
                ? new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(msg.getMessageTime() * 1000)) : "";
        infoText.setText(who + "  " + time);
        // Taps on the sender and time line stand in for avatar taps. This stub draws no user icon,
        // while the kit's holder reports onUserIconClick from its avatar views.
        infoText.setOnClickListener(v -> {
            if (onItemLongClickListener != null) {
                onItemLongClickListener.onUserIconClick(v, position, msg);
            }
        });
        msgContentFrame.setBackground(bubble(itemView.getContext(), self));
        msgContentFrame.setOnClickListener(null);
        msgContentFrame.setClickable(false);
        msgContentFrame.setOnLongClickListener(v -> {
            if (onItemLongClickListener != null) {
                onItemLongClickListener.onMessageLongClick(v, position, msg);
            }
            return true;
        });
        layoutVariableViews(msg, position);
    }

    /** The row every holder is made with: a vertical layout with the info line and the bubble frame. */
    public static View createItemView(ViewGroup parent) {
        Context context = parent.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(context, 8);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        TextView info = new TextView(context);
        info.setId(INFO_ID);
        info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        info.setTextColor(Color.GRAY);
        row.addView(info);
        FrameLayout content = new FrameLayout(context);
        content.setId(CONTENT_ID);
        content.setPadding(pad, pad, pad, pad);
        row.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private static GradientDrawable bubble(Context context, boolean self) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(dp(context, 8));
        drawable.setColor(self ? Color.rgb(0xA6, 0xE0, 0x8C) : Color.WHITE);
        drawable.setStroke(1, Color.rgb(0xDD, 0xDD, 0xDD));
        return drawable;
    }

    static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
