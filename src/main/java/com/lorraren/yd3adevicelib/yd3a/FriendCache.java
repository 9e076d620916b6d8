/*
 * Keeps the current account and an Android Context in static fields shared across the app.
 * Preferences reads this Context to reach its storage, so setContext must run first. clear resets
 * only the account.
 */
package com.lorraren.yd3adevicelib.yd3a;

import android.content.Context;

public class FriendCache {
    private static String account;//当前用户

    private static Context context;
    public static void clear() {
        account = null;
    }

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


    private static boolean mainTaskLaunching;
    public static void setMainTaskLaunching(boolean mainTaskLaunching) {
        FriendCache.mainTaskLaunching = mainTaskLaunching;
    }
}
