/*
 * Holds one application Context statically for CommonPreference's storage lookups; setContext must
 * run first.
 */
package com.lorraren.pcmcomlib.config;

import android.content.Context;

/**
 * 缓存类
 **/
public class PcmCache {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        PcmCache.context = context;
    }

}
