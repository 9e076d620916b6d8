/*
 * Static helpers for the account and article screens. Each of the four field checks returns false
 * and shows a short toast naming the expected input when the value is null or malformed, so
 * callers only need to branch on the result. The rest hide the soft keyboard, open the privacy
 * page or an article page in a new task, and turn a user's level or audit state into display text.
 */
package com.lorraren.kxsuper.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lorraren.cmylib.AppCache;
import com.lorraren.cmylib.TXWebViewActivity;
import com.lorraren.kxsuper.KxUserInfo;
import com.lorraren.kxsuper.PrivacyWebViewActivity;
import com.lorraren.kxsuper.bean.BlogEntity;
import com.lorraren.kxsuper.bean.KxUserEntity;

/**
 * The account screens' field checks (each shows its own message when it fails), and the pages
 * that several screens open.
 */
public class CmyCommonTools {

    public static boolean isValidUserName(String userName) {
        // matches() needs the whole string to be 3 to 15 letters, digits or underscores (ASCII by
        // default, so Chinese characters fail); "ab" fails, "ab_1" passes.
        if (userName == null || !userName.matches("\\w{3,15}")) {
            ToastUtils.showShort("请输入由字母，数字，下划线组成的3—15位用户名");
            return false;
        }
        return true;
    }

    public static boolean isValidPassword(String password) {
        // Counts UTF-16 chars with no character-class rule: 6 to 16 inclusive, so "12345" fails
        // and any 6-character string passes.
        if (password == null || password.length() < 6 || password.length() > 16) {
            ToastUtils.showShort("请输入6—16位密码");
            return false;
        }
        return true;
    }

    public static boolean isChinaPhoneLegal(String phone) {
        // Eleven digits: a 1, then 3 to 9, then nine more; 13000000000 passes, 12000000000 fails
        // on its second digit.
        if (phone == null || !phone.matches("1[3-9]\\d{9}")) {
            ToastUtils.showShort("请输入正确的手机号码");
            return false;
        }
        return true;
    }

    public static boolean isValidPhoneCode(String code) {
        // Exactly six digits; "12345" or "12345a" fails.
        if (code == null || !code.matches("\\d{6}")) {
            ToastUtils.showShort("请输入6位验证码");
            return false;
        }
        return true;
    }

    public static void hideSoftInput(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void startPrivacyWebView(Context context, String url) {
        Intent intent = new Intent(context, PrivacyWebViewActivity.class);
        intent.putExtra(PrivacyWebViewActivity.EXP_EXPERT_URL, url);
        // NEW_TASK lets a non-activity context, such as the application context, start these
        // pages.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens an article's page, with the article itself for sharing it on.
     */
    public static void startDetail(Context context, long id, BlogEntity blogEntity) {
        Intent intent = new Intent(context, TXWebViewActivity.class);
        intent.putExtra(TXWebViewActivity.EXP_EXPERT_URL, AppCache.getBaseUrlH5()
                + "/#/pages/blog/article_detail?id=" + id + "&token=" + KxUserInfo.getInstance().getToken());
        intent.putExtra(TXWebViewActivity.ARTICLE_TITLE, blogEntity.getArticleTitle());
        // The article travels as JSON so the web page activity gets the whole entity, not just its
        // id and title.
        intent.putExtra(TXWebViewActivity.ARTICLE_ENTITY, GsonUtils.toJson(blogEntity));
        intent.putExtra(TXWebViewActivity.SHOW_TITLE, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The name of the drawable that shows a user's level.
     */
    public static String getDrawableByIndex(int level) {
        // Level 3 gives "user_level_3"; the level is not range-checked here.
        return "user_level_" + level;
    }

    public static String getExpertStr(KxUserEntity user) {
        // auditState 2 means certified, 1 under review, and any other value uncertified.
        if (user.getAuditState() == 2) {
            return "认证专家";
        } else if (user.getAuditState() == 1) {
            return "专家审核中";
        }
        return "未认证";
    }
}
