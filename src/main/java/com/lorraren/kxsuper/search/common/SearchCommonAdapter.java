/*
 * Binds one search-result blog entry to a card row in a list: author badge, name and brief,
 * category and tags, a relative publish time, title, summary, avatar, an optional cover image, and
 * the view, like, collect and comment counts. Every author and counter field comes from the
 * entry's optional extra block and is guarded against it or its user being absent. The like and
 * collect icons are tinted from the entry's own flags. Taps on those two areas are handed to the
 * hosting list as child clicks rather than handled here. A private helper turns the publish
 * timestamp into a single coarse "time ago" text.
 */
package com.lorraren.kxsuper.search.common;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorraren.kxsuper.R;
import com.lorraren.kxsuper.bean.BlogEntity;
import com.lorraren.kxsuper.common.CmyCommonTools;
import com.lorraren.mc3adevicelib.common.CmyViewUtil;
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine;

import java.util.List;

/**
 * Each row inflates the common search item layout, and the list passed in may be null to start
 * empty.
 */
public class SearchCommonAdapter extends BaseQuickAdapter<BlogEntity, BaseViewHolder> {
    private static final String TAG = "cmy_" + SearchCommonAdapter.class.getSimpleName();
    public SearchCommonAdapter(List<BlogEntity> data) {
        super(R.layout.search_adapter_item_common,data);

    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, BlogEntity item) {
        // The level badge, name and brief are set only when the entry has an extra block with a
        // user, so otherwise those views are left as they are.
        ImageView tv_level = helper.getView(R.id.item_tv_user_level);
        if (item.getExtra() != null && item.getExtra().getKxUser() != null) {
            String drawableByIndex = CmyCommonTools.getDrawableByIndex(item.getExtra().getKxUser().getLevel());
            tv_level.setImageResource(ResourceUtils.getDrawableIdByName(drawableByIndex));
            helper.setText(R.id.item_tv_name, item.getExtra().getKxUser().getUserName());
            helper.setText(R.id.item_tv_user_info, " "+item.getExtra().getKxUser().getPersonalBrief());
        }
        helper.setText(R.id.item_tv_cate_text, item.getArticleCategories());
        helper.setText(R.id.item_tv_tag_text, item.getArticleTags());
        String publishDate = item.getPublishDate();
        // An empty publish date falls back to a fixed timestamp string, so the parse below always
        // receives text in the expected format.
        publishDate = TextUtils.isEmpty(publishDate) ? "2022-03-28 14:20:00" : publishDate;
        // The date must match the yyyy-MM-dd HH:mm:ss pattern to parse into milliseconds before it
        // is shortened to a relative span.
        helper.setText(R.id.item_tv_hour_text, " " + millis2FitTimeSpan(TimeUtils.string2Millis(publishDate, "yyyy-MM-dd HH:mm:ss")));
        helper.setText(R.id.item_tv_title, item.getArticleTitle());
        helper.setText(R.id.item_tv_summary, item.getArticleTabloid());
        // A null avatar is passed when there is no user, with corners rounded by 10 dp converted
        // to pixels.
        GlideEngine.loadCornerImage(helper.getView(R.id.item_img_icon), item.getExtra() != null && item.getExtra().getKxUser() != null ? item.getExtra().getKxUser().getAvatar() : null, null, ConvertUtils.dp2px(10));
        CardView item_img_cv = helper.getView(R.id.item_img_cv);
        ImageView item_img_adv01 = helper.getView(R.id.item_img_adv01);
        // The cover card fills the screen width minus 30 dp at a 2:1 ratio. For example, a 1080 px
        // screen at density 3 gives w = 1080 - 90 = 990 and h = 495.
        int w = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30);
        int h = w * 1 / 2;
        CmyViewUtil.setSize(item_img_cv, w, h);

        // Only a null cover hides the card, so a non-null value is always loaded, even if empty.
        if (item.getCoverImage() == null) {
            item_img_cv.setVisibility(View.GONE);
        } else {
            item_img_cv.setVisibility(View.VISIBLE);
            GlideEngine.loadImage(item_img_adv01, item.getCoverImage());
        }
        helper.setText(R.id.item_display_num, String.valueOf(item.getDisplay()));
        helper.setText(R.id.item_admire_num, item.getExtra() != null ? String.valueOf(item.getExtra().getLikes()) : "");
        ImageView image = helper.getView(R.id.iv_item_admire_num);
        // A flag of exactly 1 means the current user liked the entry (red tint), and any other
        // value or a missing extra gives gray. The collect icon below follows the same rule.
        if (item.getExtra() != null && item.getExtra().getHasLike() == 1) {
            image.setColorFilter(Color.RED);
        } else {
            image.setColorFilter(Color.GRAY);
        }
        helper.setText(R.id.item_collect_num, item.getExtra() != null ? String.valueOf(item.getExtra().getCollects()) : "");
        ImageView imageView = helper.getView(R.id.iv_item_collect_num);
        if (item.getExtra() != null && item.getExtra().getHasCollect() == 1) {
            imageView.setColorFilter(Color.RED);
        } else {
            imageView.setColorFilter(Color.GRAY);
        }
        helper.setText(R.id.item_tv_comment, item.getExtra() != null ? item.getExtra().getComments() + "条" : "");
        // These two containers are reported through the adapter's child-click callback, where the
        // fragment tells them apart by view id.
        helper.addOnClickListener(R.id.ll_item_collect_num);
        helper.addOnClickListener(R.id.ll_item_admire_num);

    }

    /**
     * Turns a past epoch time into one count of the largest whole unit of minutes that fits,
     * followed by an "ago" suffix.
     */
    private static String millis2FitTimeSpan(long millis) {
        // Integer division truncates to whole minutes, so anything under a minute gives zero.
        long time = (System.currentTimeMillis() - millis) / (60 * 1000L);
        LogUtils.e("cmy", System.currentTimeMillis() - millis, time);
        String[] units = {"年", "月", "天", "小时", "分钟"};

        // An age of zero minutes returns early with a zero-hours text and no suffix.
        if (time == 0L) return 0 + units[3];
        StringBuilder result = new StringBuilder();
        // A future timestamp yields a negative age, which is written with a leading minus sign and
        // then treated as positive.
        if (time < 0L) {
            result.append("-");
            time = -time;
        }
        // Minutes per unit, with a 365-day year (525600) and a 30-day month (43200). Only the
        // first unit the age reaches is written: 3000 minutes fails the year and month checks,
        // then gives 3000 / 1440 = 2 days.
        final int[] unitLen = {525600, 43200, 1440, 60, 1};
        for (int i = 0, len = units.length; i < len; i++) {
            if (time >= unitLen[i]) {
                result.append(time / unitLen[i]).append(units[i]);
                break;
            }
        }

        // After negation the age is at least 1 minute, so the minute unit always matches and the
        // result is never just the suffix.
        return result + "前";
    }
}
