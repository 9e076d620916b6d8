/*
 * Process-wide static holder for the Application, server base URLs, token, user id and screen
 * density, plus fixed API path strings. Nothing is persisted or synchronized: values live only in
 * memory until the process ends, and each getter returns null or 0 until its setter runs.
 */
package com.lorraren.cmylib;

import android.app.Application;

public class AppCache {
    private static Application context;
    private static String baseUrl,token;
    private static String baseUrlH5;
    private static float screenDensity;

    public static Application getContext() {
        return context;
    }

    public static void setContext(Application context) {
        AppCache.context = context;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String baseUrl) {
        AppCache.baseUrl = baseUrl;
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        AppCache.token = token;
    }

    public static String getBaseUrlH5() {
        return baseUrlH5;
    }

    public static void setBaseUrlH5(String baseUrlH5) {
        AppCache.baseUrlH5 = baseUrlH5;
    }

    /**
     * Returns a boxed Long, so it is null, not 0, before setUserId runs, and unboxing it then
     * throws a NullPointerException.
     */
    public static Long getUserId() {
        return userId;
    }

    public static void setUserId(Long userId) {
        AppCache.userId = userId;
    }

    private static Long userId;

    public static float getScreenDensity() {
        return screenDensity;
    }

    public static void setScreenDensity(float screenDensity) {
        AppCache.screenDensity = screenDensity;
    }

    /**
     * API paths starting with /api. They are public and non-final, so any code can replace them
     * for later readers.
     */
    public static String refreshRefeCode = "/api/user/refreshRefeCode";

    public static String getRefeCode = "/api/user/getRefeCode";

    public static String userCheckUrl = "/api/user/add/check";

    public static String createGroupCheck = "/api/group/create";

    public static String roomCheckUrl = "/api/trtc/room/check";

    public static String dismissGroupUrl = "/api/group/dismiss";

    public static String sendCardUrl = "/api/notice/share/card";

    public static String sendArticleUrl = "/api/notice/share/article";

}
