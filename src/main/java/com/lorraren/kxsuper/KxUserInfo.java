/*
 * Singleton holding the logged-in user's entity, signature, account name, token and auto-login
 * flag, saved as one JSON string under "per_user_model" in the "userInfo" preferences. getInstance
 * loads it on first use, and each setter changes one field and then rewrites the whole object with
 * a synchronous commit.
 */
package com.lorraren.kxsuper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lorraren.cmylib.AppCache;
import com.lorraren.kxsuper.bean.KxUserEntity;

import java.io.Serializable;

public class KxUserInfo implements Serializable {

    private KxUserEntity kxUser;

    public KxUserEntity getKxUser() {
        return kxUser;
    }

    public void setKxUser(KxUserEntity kxUser) {
        this.kxUser = kxUser;
        setUserInfo(this);
    }

    private static KxUserInfo sUserInfo;
    private static final String PER_USER_MODEL = "per_user_model";

    /**
     * Reads through AppCache's context, while setUserInfo writes through KDApp.instance(), so both
     * must be set before use, as KDApp.onCreate does. An empty stored string parses to null and
     * gives a fresh instance.
     */
    public static synchronized KxUserInfo getInstance() {
        if (sUserInfo == null) {
            SharedPreferences sp = AppCache.getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            String userCacheData = sp.getString(PER_USER_MODEL, "");
            sUserInfo = new Gson().fromJson(userCacheData, KxUserInfo.class);
            if (sUserInfo == null) {
                sUserInfo = new KxUserInfo();
            }
        }
        return sUserInfo;
    }

    private KxUserInfo() {
    }

    public void setUserInfo(KxUserInfo userInfo) {
        SharedPreferences sp = KDApp.instance().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Gson skips static fields, so only kxUser, userSig, userAccount, token and autoLogin are
        // written.
        editor.putString(PER_USER_MODEL, new Gson().toJson(userInfo));
        editor.commit();
    }

    private String userSig;//签名
    private String userAccount;//用户名
    private String token;//登陆凭证
    private boolean autoLogin;//是否自动登录

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
        setUserInfo(this);
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
        setUserInfo(this);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
        // The token is also passed to AppCache along with the saved copy.
        AppCache.setToken(token);
        setUserInfo(this);
    }

    /**
     * Boxes the primitive field, so the result is never null, and it is false when nothing was
     * saved.
     */
    public Boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
        setUserInfo(this);
    }
}
