/*
 * Both handlers run on the main thread through EventBus subscriptions on the single INSTANCE.
 * onSendArticle reads the article JSON leniently through text and builds a flat string map tagged
 * with businessID. It sends that map's JSON as one custom message per key of the chat map, and
 * failures only produce a toast. onShareArticle rebuilds the page URL and starts TXWebViewActivity
 * in a new task from the application context.
 */
package com.tencent.qcloud.tuikit.tuichat.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorraren.cmylib.AppCache;
import com.lorraren.cmylib.TXWebViewActivity;
import com.lorraren.cmylib.event.SendArticleEvent;
import com.lorraren.cmylib.event.ShareArticleEvent;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.Map;

/**
 * The article card ("share_article") both ways, for the app's whole life (TUIChatService.init
 * registers it): an article shared from its page (TXWebViewActivity's SendArticleEvent, the
 * article as the app's BlogEntity JSON) goes as a card to each picked conversation; a tapped card
 * (ShareArticleEvent) opens its article's page, with the reader's own token as the app's
 * article pages have it (CmyCommonTools.startDetail) when the page is on the app's H5 host.
 */
public class ArticleShareReceiver {
    /**
     * One shared instance: EventBus delivers to a registered object, so the events reach these
     * handlers only once this instance is registered.
     */
    public static final ArticleShareReceiver INSTANCE = new ArticleShareReceiver();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendArticle(SendArticleEvent event) {
        // A null chat map or an empty JSON string returns without sending anything.
        if (event.getChatMap() == null || TextUtils.isEmpty(event.getArticleJson())) {
            return;
        }
        JsonObject article = new Gson().fromJson(event.getArticleJson(), JsonObject.class);
        // A missing or non-object "extra" or "kxUser" becomes an empty object, so authorName then
        // ends up as "".
        JsonObject extra = article.has("extra") && article.get("extra").isJsonObject() ? article.getAsJsonObject("extra") : new JsonObject();
        JsonObject author = extra.has("kxUser") && extra.get("kxUser").isJsonObject() ? extra.getAsJsonObject("kxUser") : new JsonObject();
        Map<String, String> card = new HashMap<>();
        card.put("businessID", "share_article");
        card.put("articleTitle", text(article, "articleTitle"));
        card.put("articleTabloid", text(article, "articleTabloid"));
        card.put("coverUrl", text(article, "coverImage"));
        // The article id is appended to the H5 base; a missing id leaves the URL ending in "id=".
        // A numeric id such as 7 becomes "7" through text.
        card.put("articleUrl", AppCache.getBaseUrlH5() + "/#/pages/blog/article_detail?id=" + text(article, "id"));
        card.put("authorName", text(author, "userName"));
        String json = new Gson().toJson(card);
        // Each key of the chat map is used as a receiver and gets its own freshly built message;
        // the map's values are not read.
        for (String userId : event.getChatMap().keySet()) {
            V2TIMManager.getInstance().getMessageManager().sendMessage(ChatMessageBuilder.buildCustomMessage(json).getV2TIMMessage(),
                    userId, false, new V2TIMValueCallback<V2TIMMessage>() {
                        @Override
                        public void onSuccess(V2TIMMessage message) {
                        }

                        @Override
                        public void onError(int code, String desc) {
                            // One toast per failed receiver, carrying the SDK's error description.
                            ToastUtil.toastShortMessage("分享失败：" + desc);
                        }
                    });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareArticle(ShareArticleEvent event) {
        String url = event.getArticleUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Context context = TUIChatService.getAppContext();
        Intent intent = new Intent(context, TXWebViewActivity.class);
        String base = AppCache.getBaseUrlH5();
        String host = Uri.parse(url).getHost();
        // The token is added only when the base is set and both hosts match, ignoring case. A URL
        // already holding "?", such as ".../article_detail?id=7", gets "&token=…"; otherwise
        // "?token=…" is added. Any other host opens unchanged.
        boolean ownPage = !TextUtils.isEmpty(base) && host != null && host.equalsIgnoreCase(Uri.parse(base).getHost());
        intent.putExtra(TXWebViewActivity.EXP_EXPERT_URL, ownPage ? url + (url.contains("?") ? "&" : "?") + "token=" + AppCache.getToken() : url);
        intent.putExtra(TXWebViewActivity.ARTICLE_TITLE, event.getArticleTitle());
        intent.putExtra(TXWebViewActivity.SHOW_TITLE, true);
        // Needed because the activity is started from the application context, not from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A missing key or JSON null gives ""; primitives come back as text, so a number 7 becomes
     * "7".
     */
    private static String text(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
