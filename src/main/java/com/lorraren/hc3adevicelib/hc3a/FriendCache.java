/*
 * Static holder for the Android Context and account string used across the library; clear resets
 * only the account. Preferences gets its storage through this Context, so setContext must run
 * before any preference is read or written.
 */
package com.lorraren.hc3adevicelib.hc3a;

import android.content.Context;

/**
 * HC-3A获取本地缓存
 */

public class FriendCache {

    private static boolean mainTaskLaunching;
    private static String account;
    /**
     * Read by Preferences on every access; while this is null, each preference call throws
     * NullPointerException.
     */
    private static Context context;


    public static void clear() {
        account = null;
    }

    // account
    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        FriendCache.account = account;
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        FriendCache.context = context;
    }

    public static void setMainTaskLaunching(boolean launching) {
        mainTaskLaunching = launching;
    }
}
