/*
 * Shows a shared-article card built from a CustomShareArticleBean: title, summary text and author
 * name go into text views, and the cover URL is loaded through GlideEngine. The same five values,
 * with the article URL, are copied into a ShareArticleEvent, which a tap posts on the default
 * EventBus. Messages sent by the current user get a white bubble background.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lorraren.cmylib.event.ShareArticleEvent;
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomShareArticleBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

import org.greenrobot.eventbus.EventBus;

public class CustomShareArticleMessageHolder extends MessageContentHolder {

    public CustomShareArticleMessageHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.custom_message_share_article;
    }

    @Override
    public void layoutVariableViews(TUIMessageBean msg, final int position) {

        // Only own messages change the background here; messages from others get no background
        // call from this holder.
        if (msg.isSelf()) {
            msgContentFrame.setBackgroundResource(R.drawable.chat_bubble_myself_white);
        }
        LogUtils.e("lcy_test：CustomShareArticleMessageHolder：" + msg);
        TextView tvArticleTitle = itemView.findViewById(R.id.tv_article_title);
        TextView tvArticleTabloid = itemView.findViewById(R.id.tv_article_tabloid);
        ImageView ivCover = itemView.findViewById(R.id.img_cover);
        TextView tv_author_name = itemView.findViewById(R.id.tv_author_name);
        // Empty defaults leave both the views and the event blank when msg is not a
        // CustomShareArticleBean.
        String title = "";
        String coverUrl = "";
        String articleUrl = "";
        String authorName = "";
        String articleTabloid = "";
        if (msg instanceof CustomShareArticleBean) {
            CustomShareArticleBean bean = (CustomShareArticleBean) msg;
            title = bean.getArticleTitle();
            coverUrl = bean.getCoverUrl();
            articleUrl = bean.getArticleUrl();
            authorName = bean.getAuthorName();
            articleTabloid = bean.getArticleTabloid();
        }
        // Built once per bind and captured by the listener, so every tap on this bubble posts this
        // same instance with the values from this bind.
        ShareArticleEvent shareArticleEvent = new ShareArticleEvent();
        shareArticleEvent.setArticleTabloid(articleTabloid);
        shareArticleEvent.setArticleTitle(title);
        shareArticleEvent.setArticleUrl(articleUrl);
        shareArticleEvent.setAuthorName(authorName);
        shareArticleEvent.setCoverUrl(coverUrl);
        tvArticleTitle.setText(title);
        tvArticleTabloid.setText(articleTabloid);
        tv_author_name.setText(authorName);
        // StringUtils.isEmpty is true for null and for "", so neither reaches Uri.parse and no
        // image load is started.
        if (!StringUtils.isEmpty(coverUrl)) {
            GlideEngine.loadImage(ivCover, Uri.parse(coverUrl));
        }
        msgContentFrame.setClickable(true);
        msgContentFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delivered to subscribers registered on the default bus; the holder takes no
                // result back.
                EventBus.getDefault().post(shareArticleEvent);
            }
        });
    }
}
