/*
 * Plain RecyclerView adapter for the same friend_adapter rows, binding only the name. It holds the
 * list by reference, set in the constructor or by setDataSource, and counts a null list as empty.
 */
package com.lorraren.kxsuper.friend;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorraren.kxsuper.R;
import com.tencent.qcloud.tuikit.tuicontact.TUIContactService;

import java.util.List;

public class FriendAdapterBak extends RecyclerView.Adapter<FriendAdapterBak.ViewHolder> {

    private static final String TAG = "cmy_" + FriendAdapterBak.class.getSimpleName();

    private List<FriendItemBean> mData;
    protected LayoutInflater mInflater;

    public FriendAdapterBak(List<FriendItemBean> list) {
        this.mData = list;
        // Inflates with the contact service's app context rather than the parent's context.
        mInflater = LayoutInflater.from(TUIContactService.getAppContext());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.friend_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // getItem returns null past the end of the list, and the bind then does nothing.
        FriendItemBean bean = getItem(position);
        if (holder != null && bean != null) {
            // A null or empty name skips setText, so the view keeps the text it already has.
            if (!TextUtils.isEmpty(bean.getName())) {
                holder.item_tv_name.setText(bean.getName());
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (mData != null) {
            return mData.size();
        }
        return 0;
    }

    private FriendItemBean getItem(int position) {
        // Checks only the upper bound. RecyclerView passes non-negative positions.
        if (position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    /**
     * Stores the reference, null allowed, and then rebinds every row.
     */
    public void setDataSource(List<FriendItemBean> list) {
        mData = list;
        notifyDataSetChanged();
    }


    /**
     * Looks up all nine child views once per holder. Binding uses only item_tv_name.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView item_img_icon;
        TextView  item_tv_name;
        TextView  item_tv_text01;
        View      item_img_image;
        ImageView item_img_adv01;
        TextView  item_tv_hour_text;
        TextView  item_tv_hour_text_del;
        ImageView item_img_more;
        TextView item_tv_text02;

        public ViewHolder(View view) {
            super(view);
            item_img_icon = view.findViewById(R.id.item_img_icon);
            item_tv_name = view.findViewById(R.id.item_tv_name);
            item_tv_text01 = view.findViewById(R.id.item_tv_text01);
            item_img_image = view.findViewById(R.id.item_img_image);
            item_img_adv01 = view.findViewById(R.id.item_img_adv01);
            item_tv_hour_text = view.findViewById(R.id.item_tv_hour_text);
            item_tv_hour_text_del = view.findViewById(R.id.item_tv_hour_text_del);
            item_img_more = view.findViewById(R.id.item_img_more);
            item_tv_text02 = view.findViewById(R.id.item_tv_text02);
        }
    }

}
