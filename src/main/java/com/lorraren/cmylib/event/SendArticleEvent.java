/*
 * Pairs an article JSON string with a map of string keys to boolean flags. Both start null and are
 * filled through the setters.
 */
package com.lorraren.cmylib.event;

/**
 * @description： 发送文章通知
 */
public class SendArticleEvent {

    private String articleJson;
    /**
     * Declared as HashMap, so callers must pass a HashMap and not another Map type.
     */
    private java.util.HashMap<java.lang.String, java.lang.Boolean> chatMap;

    public SendArticleEvent() {
    }

    public String getArticleJson() {
        return articleJson;
    }

    public void setArticleJson(String articleJson) {
        this.articleJson = articleJson;
    }

    public java.util.HashMap<java.lang.String, java.lang.Boolean> getChatMap() {
        return chatMap;
    }

    public void setChatMap(java.util.HashMap<java.lang.String, java.lang.Boolean> chatMap) {
        this.chatMap = chatMap;
    }
}
