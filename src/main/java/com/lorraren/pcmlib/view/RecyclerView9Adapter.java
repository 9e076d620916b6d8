/*
 * Binds View9DataModel items to grid cells made of an image button and a title. Each cell's title
 * switches between a select colour and a normal colour as its button gains or loses focus.
 * Clicking a button reports that item's pos value to the listener. setDataSource swaps or empties
 * the backing list and redraws the grid.
 */
package com.lorraren.pcmlib.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorraren.pcmbaselib.R;

import java.util.List;

/**
 * 9宫格适配器
 **/
public class RecyclerView9Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String TAG = "cmy_" + this.getClass().getSimpleName() + " ";
    private OnItemClickListener mListener;
    private Context context;
    private List<View9DataModel> list;
    private int selectId;
    private int normalId;

    public RecyclerView9Adapter(Context context) {
        this.context = context;
        // Both colours are resolved once here and reused by every focus listener.
        selectId = context.getResources().getColor(R.color.lorraren_red);
        normalId = context.getResources().getColor(R.color.lorraren_white);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler9_item, parent, false);
        return new RecyclerView9Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View9DataModel bean = list.get(position);
        RecyclerView9Holder viewHolder = (RecyclerView9Holder) holder;
        ImageButton imageView = viewHolder.imageView;
        TextView textView = viewHolder.textView;
        imageView.setBackgroundResource(bean.getImageRsd());
        textView.setText(bean.getTitleRsd());
        // Lets key or remote navigation highlight the focused cell's title.
        imageView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                viewHolder.textView.setTextColor(hasFocus ? selectId : normalId);
            }
        });
        // The listener has to be set before cells are bound; cells bound without one get no click
        // handler until they are rebound.
        if (mListener != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(v, bean.getPos());
                }
            });
        }
    }

    /**
     * Null empties the held list in place, which is the same list object the caller passed
     * earlier; a non-null list is kept by reference.
     */
    public void setDataSource(List<View9DataModel> list) {
        if (list == null) {
            if (this.list != null) {
                this.list.clear();
            }
        } else {
            this.list = list;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * T matches the pos type of View9DataModel, but the adapter uses the listener raw.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(View view, T pos);
    }

    static class RecyclerView9Holder extends RecyclerView.ViewHolder {
        public ImageButton imageView;
        public TextView textView;

        public RecyclerView9Holder(View itemView) {
            super(itemView);
            imageView = (ImageButton) itemView.findViewById(R.id.image_mode);
            textView = (TextView) itemView.findViewById(R.id.title_modeT);
        }
    }
}
