/*
 * Article card bean that parses a custom message's JSON data into the strings keyed articleTitle,
 * articleTabloid, coverUrl, articleUrl and authorName. The title is both the display string and
 * the value passed to setExtra.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.HashMap;

/**
 * 卡片类型的消息
 */
public class CustomShareArticleBean extends TUIMessageBean {

    @Override
    public String onGetDisplayString() {
        return articleTitle;
    }

    private String articleTitle;
    private String articleTabloid;
    private String coverUrl;
    private String articleUrl;
    private String authorName;


    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        // No defaults are set, so on empty data or a parse failure every field keeps its previous
        // value, null on a new bean, and the display string is null.
        Gson gson = new Gson();
        // 1. 解析 data 字节数组
        String string = new String(v2TIMMessage.getCustomElem().getData());
        try {
            //可能解析失败
            HashMap hashMap = gson.fromJson(string, HashMap.class);
            if (hashMap != null) {
                articleTitle = (String) hashMap.get("articleTitle");
                articleTabloid = (String) hashMap.get("articleTabloid");
                coverUrl = (String) hashMap.get("coverUrl");
                articleUrl = (String) hashMap.get("articleUrl");
                // A non-string value throws ClassCastException, caught below, which leaves that
                // field and the later ones unset.
                authorName = (String) hashMap.get("authorName");
            }

        } catch (Exception e) {

        }
        setExtra(articleTitle);
    }


    public String getCoverUrl() {
        return coverUrl;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public String getArticleTabloid() {
        return articleTabloid;
    }

    public void setArticleTabloid(String articleTabloid) {
        this.articleTabloid = articleTabloid;
    }


}
