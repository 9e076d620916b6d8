/** Stand-in for the chat kit's conversation list (com.tencent.qcloud.tuikit.tuiconversation, not served): the login user's conversations from the IM service, the newest first. */
package com.tencent.qcloud.tuikit.tuiconversation.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorraren.kxsuper.TUIUtils;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageParser;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Each row shows the other user's name and the last message. A tap opens that chat through
 * TUIUtils.startChat; in select mode a tap ticks the row instead (getSelectedIds). The list is
 * read again when the view is attached or shown again and when a message arrives.
 */
public class ConversationListLayout extends FrameLayout {
    private final List<V2TIMConversation> conversations = new ArrayList<>();
    private final Set<String> selected = new LinkedHashSet<>();
    private final RecyclerView.Adapter<RowHolder> adapter = new RowAdapter();
    private TextView emptyView;
    private boolean selectMode;
    private final V2TIMAdvancedMsgListener msgListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            refresh();
        }
    };

    public ConversationListLayout(Context context) {
        super(context);
        init();
    }

    public ConversationListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        addView(list, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView = new TextView(getContext());
        emptyView.setText("暂无会话");
        emptyView.setTextColor(Color.GRAY);
        emptyView.setGravity(Gravity.CENTER);
        addView(emptyView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        selected.clear();
        adapter.notifyDataSetChanged();
    }

    /** The ticked users' ids, in the order ticked. */
    public List<String> getSelectedIds() {
        return new ArrayList<>(selected);
    }

    public void refresh() {
        V2TIMManager.getInstance().getConversationManager().getConversationList(new V2TIMValueCallback<List<V2TIMConversation>>() {
            @Override
            public void onSuccess(List<V2TIMConversation> result) {
                conversations.clear();
                conversations.addAll(result);
                emptyView.setVisibility(conversations.isEmpty() ? VISIBLE : GONE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String desc) {
                conversations.clear();
                emptyView.setVisibility(VISIBLE);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        V2TIMManager.getInstance().getMessageManager().addAdvancedMsgListener(msgListener);
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        V2TIMManager.getInstance().getMessageManager().removeAdvancedMsgListener(msgListener);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE && isAttachedToWindow()) {
            refresh();
        }
    }

    private static class RowHolder extends RecyclerView.ViewHolder {
        final CheckBox check;
        final TextView name;
        final TextView last;

        RowHolder(LinearLayout row, CheckBox check, TextView name, TextView last) {
            super(row);
            this.check = check;
            this.name = name;
            this.last = last;
        }
    }

    private class RowAdapter extends RecyclerView.Adapter<RowHolder> {
        @NonNull
        @Override
        public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            row.setBackgroundColor(Color.WHITE);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            CheckBox check = new CheckBox(context);
            check.setClickable(false);
            row.addView(check);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            TextView name = new TextView(context);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            name.setTextColor(Color.BLACK);
            texts.addView(name);
            TextView last = new TextView(context);
            last.setTextColor(Color.GRAY);
            last.setSingleLine(true);
            texts.addView(last);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            return new RowHolder(row, check, name, last);
        }

        @Override
        public void onBindViewHolder(@NonNull RowHolder holder, int position) {
            V2TIMConversation conversation = conversations.get(position);
            String id = conversation.getUserID();
            holder.name.setText(conversation.getShowName());
            TUIMessageBean last = ChatMessageParser.parseMessage(conversation.getLastMessage());
            holder.last.setText(last == null || last.onGetDisplayString() == null ? "" : last.onGetDisplayString());
            holder.check.setVisibility(selectMode ? View.VISIBLE : View.GONE);
            holder.check.setChecked(selected.contains(id));
            holder.itemView.setOnClickListener(v -> {
                if (!selectMode) {
                    TUIUtils.startChat(id, conversation.getShowName(), V2TIMConversation.V2TIM_C2C);
                } else if (!selected.remove(id)) {
                    selected.add(id);
                    notifyItemChanged(holder.getBindingAdapterPosition());
                } else {
                    notifyItemChanged(holder.getBindingAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return conversations.size();
        }
    }
}
