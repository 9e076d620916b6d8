/*
 * Binds one ranked article row: the rank number from the row's position, with distinct colours for
 * the top three, then the author name, a heat figure, the title, an optional cover image and like,
 * collect and comment counts. Large numbers are shortened to a 万 unit with two decimals.
 */
package com.lorraren.kxsuper.rank;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorraren.kxsuper.R;
import com.lorraren.kxsuper.bean.BlogEntity;
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine;

import java.util.List;

public class RankArticleAdapter extends BaseQuickAdapter<BlogEntity, BaseViewHolder> {
    private static final String TAG = "cmy_" + RankArticleAdapter.class.getSimpleName();

    public RankArticleAdapter(List<BlogEntity> data) {
        super(R.layout.rank_adapter_article_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BlogEntity item) {
        // The rank is the 1-based layout position, so it follows the order in which the pages were
        // appended; row 0 is shown as 1.
        int position = helper.getLayoutPosition() + 1;
        TextView rankTV = helper.getView(R.id.rank_level);
        helper.setText(R.id.rank_level, String.valueOf(position));
        rankTV.setText(String.valueOf(position));
        // The top three get red, yes and yes2 backgrounds with white text. Every other rank resets
        // to the plain style, which recycled holders need because they may carry a top-three
        // colour.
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
        if (item.getExtra() != null) {
            helper.setText(R.id.item_tv_name, item.getExtra().getKxUser().getUserName());
        }
        // Counts above 10000 are divided by 10000 and shown with two decimals: 12345 gives 1.2345,
        // printed as 1.23万热度. Exactly 10000 stays as 10000热度.
        helper.setText(R.id.item_display_num, (item.getDisplay() > 10000 ? String.format("%.2f万热度", (item.getDisplay() / 10000f)) : String.format("%d热度", item.getDisplay())));
        helper.setText(R.id.item_tv_title, item.getArticleTitle());
        ImageView imgConver = helper.getView(R.id.item_img_adv01);
        // Visibility is set both ways because a recycled holder may have hidden the image for an
        // earlier item.
        if (TextUtils.isEmpty(item.getCoverImage())) {
            imgConver.setVisibility(View.GONE);
        } else {
            imgConver.setVisibility(View.VISIBLE);
            GlideEngine.loadImage(imgConver, item.getCoverImage());
        }
        // Each count uses the same 10000 threshold as the heat figure, with a space before the
        // unit only in the short form.
        if (item.getExtra() != null) {
            int likes = item.getExtra().getLikes();
            int collects = item.getExtra().getCollects();
            int comments = item.getExtra().getComments();
            helper.setText(R.id.item_admire_num, likes > 10000 ? String.format("%.2f万点赞", likes / 10000f) : String.format("%d 点赞", likes));
            helper.setText(R.id.item_collect_num, collects > 10000 ? String.format("%.2f万收藏", collects / 10000f) : String.format("%d 收藏", collects));
            helper.setText(R.id.item_tv_comment, comments > 10000 ? String.format("%.2f万评论", comments / 10000f) : String.format("%d 评论", comments));
        }
    }
}
