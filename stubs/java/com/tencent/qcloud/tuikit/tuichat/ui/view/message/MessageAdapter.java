/** Part of the chat kit stand-in (com.tencent.qcloud.tuikit.tuichat, not served): the chat's message list, each bean in the holder registered for its class (TUIChatService), the kit's own beans in a PlainMessageHolder. */
package com.tencent.qcloud.tuikit.tuichat.ui.view.message;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuikit.tuichat.TUIChatService;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.ui.interfaces.OnItemLongClickListener;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder.MessageContentHolder;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder.PlainMessageHolder;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageContentHolder> {
    private final List<TUIMessageBean> data = new ArrayList<>();
    /** View type n is the holder class at index n. */
    private final List<Class<? extends MessageContentHolder>> holderTypes = new ArrayList<>();
    private OnItemLongClickListener onItemLongClickListener;

    /** Replaces the list, oldest first. */
    public void setData(List<TUIMessageBean> beans) {
        data.clear();
        data.addAll(beans);
        notifyDataSetChanged();
    }

    /** Appends a message unless one with the same id is listed already. */
    public void add(TUIMessageBean bean) {
        if (bean.getId() != null) {
            for (TUIMessageBean listed : data) {
                if (bean.getId().equals(listed.getId())) {
                    return;
                }
            }
        }
        data.add(bean);
        notifyItemInserted(data.size() - 1);
    }

    public List<TUIMessageBean> getData() {
        return new ArrayList<>(data);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        Class<? extends MessageContentHolder> holder = TUIChatService.getViewHolderClass(data.get(position).getClass());
        if (holder == null) {
            holder = PlainMessageHolder.class;
        }
        int type = holderTypes.indexOf(holder);
        if (type < 0) {
            holderTypes.add(holder);
            type = holderTypes.size() - 1;
        }
        return type;
    }

    @NonNull
    @Override
    public MessageContentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        try {
            return holderTypes.get(viewType).getConstructor(android.view.View.class)
                    .newInstance(MessageContentHolder.createItemView(parent));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make " + holderTypes.get(viewType).getName(), e);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MessageContentHolder holder, int position) {
        holder.setOnItemLongClickListener(onItemLongClickListener);
        holder.layoutViews(data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
