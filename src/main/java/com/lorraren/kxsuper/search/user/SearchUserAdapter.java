/*
 * Fills one row of the user search list from a KxUserEntity, including the level icon, a rounded
 * avatar and a followed or not-followed label. Clicks on the follow label and the help view are
 * registered, so they reach the hosting fragment's child-click listener.
 */
package com.lorraren.kxsuper.search.user;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorraren.kxsuper.R;
import com.lorraren.kxsuper.bean.KxUserEntity;
import com.lorraren.kxsuper.common.CmyCommonTools;
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine;

import java.util.List;

public class SearchUserAdapter extends BaseQuickAdapter<KxUserEntity, BaseViewHolder> {
    private static final String TAG = "cmy_" + SearchUserAdapter.class.getSimpleName();
    /**
     * Every row uses a single layout; the list may start as null and be filled later.
     */
    public SearchUserAdapter(@Nullable List<KxUserEntity> data) {
        super(R.layout.search_adapter_item_user, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, KxUserEntity item) {
        helper.setText(R.id.pro_title, item.getProfessionalTitle());
        helper.setText(R.id.user_cat_code, item.getUserCategoryName());
        helper.setText(R.id.item_tv_name, item.getUserName());
        helper.setText(R.id.user_cert_name, "持证:" + item.getCertificateNames());

        // The expert text and the level icon both come from CmyCommonTools. The level index is
        // mapped to a drawable name, which is then resolved to a resource id.
        TextView secondAuditTv = helper.getView(R.id.item_tv_audit);
        secondAuditTv.setText(CmyCommonTools.getExpertStr(item));
        ((ImageView)helper.getView(R.id.item_tv_user_level)).setImageResource(ResourceUtils.getDrawableIdByName(
                CmyCommonTools.getDrawableByIndex(item.getLevel())));

        helper.setText(R.id.item_tv_user_info, " " + item.getPersonalBrief());
        // Corners are rounded with a 10dp radius converted to pixels, and no placeholder is
        // passed.
        GlideEngine.loadCornerImage(helper.getView(R.id.item_img_icon), item.getAvatar(), null, ConvertUtils.dp2px(10));
        // Only an isFollow value of exactly 1 shows the followed label; any other value shows not
        // followed.
        helper.setText(R.id.item_tv_follow, item.getIsFollow() == 1 ? "已关注" : "未关注");
        // Registered child clicks are delivered to the fragment's OnItemChildClickListener, which
        // tells them apart by these ids.
        helper.addOnClickListener(R.id.item_tv_follow);

        helper.addOnClickListener(R.id.user_help);
    }
}
