/*
 * Binds friend rows for the quick-adapter library using the friend_adapter layout. convert sets no
 * fields, so each row shows the layout as inflated.
 */
package com.lorraren.kxsuper.friend;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorraren.kxsuper.R;

import java.util.List;

public class FriendAdapter extends BaseQuickAdapter<FriendItemBean, BaseViewHolder> {

    private static final String TAG = "cmy_" + FriendAdapter.class.getSimpleName();

    public FriendAdapter(List<FriendItemBean> data) {
        super(R.layout.friend_adapter, data);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, FriendItemBean item) {
    }


}
