/*
 * Static holder for the app Context and an account string shared across the library. Preferences
 * reads the Context on every access, so setContext must run before any preference is read or
 * written.
 */
package com.lorraren.mc3adevicelib.mc3a;

import android.content.Context;

public class FriendCache {

    private static Context context;
    private static String account;

    private static boolean mainTaskLaunching;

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

    public static void setMainTaskLaunching(boolean mainTaskLaunching) {
        FriendCache.mainTaskLaunching = mainTaskLaunching;
    }

}
