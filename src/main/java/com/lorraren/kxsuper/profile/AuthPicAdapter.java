/*
 * Binds certificate thumbnails into a grid item layout: each item shows its full path when one is
 * set, otherwise its drawable resource id, with 10dp rounded corners through GlideEngine.
 * ExpertAuthActivity uses it both for the editable picker list and for the read-only history grid.
 */
package com.lorraren.kxsuper.profile;

import android.text.TextUtils;
import android.widget.ImageView;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorraren.kxsuper.R;
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine;

import java.util.List;

public class AuthPicAdapter extends BaseQuickAdapter<AuthPicItem, BaseViewHolder> {


    private static final String TAG = "cmy_"+AuthPicAdapter.class.getSimpleName();
    public AuthPicAdapter(List<AuthPicItem> data) {
        super(R.layout.auth_adapter_item, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, AuthPicItem item) {
        ImageView imageView=holder.getView(R.id.auth_pic_id);

        if(TextUtils.isEmpty(item.getFullPath())){
            GlideEngine.loadCornerImage(imageView, item.getRsd(), null,
                    ConvertUtils.dp2px(10f));
        }else{
            GlideEngine.loadCornerImage(imageView, item.getFullPath(), null,
                    ConvertUtils.dp2px(10f));
        }

    }
}
