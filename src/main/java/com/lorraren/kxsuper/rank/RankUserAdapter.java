/*
 * Binds one ranked author row: title, category, name, certificates and an expert label, then the
 * rank badge coloured like the article list, a level icon looked up by drawable name, the brief, a
 * rounded avatar and the follow label. It also registers the follow and help views as child click
 * targets, which is how RankActivity's child-click listener receives those taps.
 */
package com.lorraren.kxsuper.rank;

import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorraren.kxsuper.R;
import com.lorraren.kxsuper.bean.KxUserEntity;
import com.lorraren.kxsuper.common.CmyCommonTools;
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine;

import java.util.List;

public class RankUserAdapter extends BaseQuickAdapter<KxUserEntity, BaseViewHolder> {
    private static final String TAG = "cmy_" + RankUserAdapter.class.getSimpleName();

    public RankUserAdapter(List<KxUserEntity> data) {
        super(R.layout.rank_adapter_user_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, KxUserEntity item) {
        // 1-based rank from the layout position, the same as in the article list.
        int position = helper.getLayoutPosition() + 1;
        helper.setText(R.id.pro_title, item.getProfessionalTitle());
        helper.setText(R.id.user_cat_code, item.getUserCategoryName());
        helper.setText(R.id.item_tv_name, item.getUserName());
        helper.setText(R.id.user_cert_name, "持证:" + item.getCertificateNames());
        TextView audit = helper.getView(R.id.item_tv_audit);
        audit.setText(CmyCommonTools.getExpertStr(item));
        TextView rankTV = helper.getView(R.id.rank_level);
        helper.setText(R.id.rank_level, String.valueOf(position));
        rankTV.setText(String.valueOf(position));
        // Same colours as RankArticleAdapter: the three top ranks are highlighted, and the rest
        // are reset for recycled holders.
        if (position == 1) {
            rankTV.setBackgroundColor(ColorUtils.getColor(R.color.lorraren_red));
            rankTV.setTextColor(ColorUtils.getColor(R.color.lorraren_white));
        } else if (position == 2) {
            rankTV.setBackgroundColor(ColorUtils.getColor(R.color.lorraren_yes));
            rankTV.setTextColor(ColorUtils.getColor(R.color.lorraren_white));
        } else if (position == 3) {
            rankTV.setBackgroundColor(ColorUtils.getColor(R.color.lorraren_yes2));
            rankTV.setTextColor(ColorUtils.getColor(R.color.lorraren_white));
        } else {
            rankTV.setBackgroundColor(ColorUtils.getColor(R.color.lorraren_white3));
            rankTV.setTextColor(ColorUtils.getColor(R.color.lorraren_gray));
        }
        helper.setText(R.id.item_tv_name, item.getUserName());
        ImageView userLevel = helper.getView(R.id.item_tv_user_level);
        // getDrawableByIndex maps the level to a drawable name, which ResourceUtils then resolves
        // to a resource id.
        userLevel.setImageResource(ResourceUtils.getDrawableIdByName(
                CmyCommonTools.getDrawableByIndex(item.getLevel())));
        helper.setText(R.id.item_tv_user_info, " " + item.getPersonalBrief());
        ImageView imageView = helper.getView(R.id.item_img_icon);
        // The avatar is loaded with corners of 10dp, converted to pixels for the current screen
        // density.
        GlideEngine.loadCornerImage(imageView, item.getAvatar(), null, ConvertUtils.dp2px(10));
        // isFollow equal to 1 means followed, and any other value shows 未关注; RankActivity writes 1
        // or 0 here after a follow request.
        helper.setText(R.id.item_tv_follow, (item.getIsFollow() == 1 ? "已关注" : "未关注"));
        // Without these registrations, taps on these views would not reach the activity's
        // OnItemChildClickListener.
        helper.addOnClickListener(R.id.item_tv_follow);
        helper.addOnClickListener(R.id.user_help);
    }
}
