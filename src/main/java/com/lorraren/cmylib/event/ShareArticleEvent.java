/*
 * A plain mutable holder. The no-argument constructor leaves all five fields null, the poster
 * fills them through the setters, and the subscriber reads them back through the getters. Nothing
 * is checked or defaulted, so any field the poster skipped reaches the subscriber as null.
 */
package com.lorraren.cmylib.event;

/**
 * @description： 点击聊天中的文章卡片
 * Posted when the article card in a chat is tapped; the subscriber opens the article. Same shape
 * as the chat's CustomShareArticleBean.
 */
public class ShareArticleEvent {
    private String articleTitle;
    private String articleTabloid;
    private String articleUrl;
    private String authorName;
    private String coverUrl;

    public ShareArticleEvent() {
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getArticleTabloid() {
        return articleTabloid;
    }

    public void setArticleTabloid(String articleTabloid) {
        this.articleTabloid = articleTabloid;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
