/*
 * Reads and writes small app settings in SharedPreferences, split across four private files:
 * unread counts, per-user device values, start and notice flags, and display settings. Per-item
 * values use keys made by appending a fixed suffix to the given id, so one file holds entries for
 * many ids. Every write uses commit, which saves synchronously before returning. Getters fall back
 * to defaults when a key is absent.
 */
package com.lorraren.cmylib;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesTools {
    private final static String CHAT_XML = "chat";
    private static final String SETTINGS = "settings";
    private static final String LARGE_TEXT = "large_text";
    private static final String UNREAD_CACHE = "unReadCache";
    private static final String COUNT = "count";

    private static final String NB_FIRST_START = "NB_FIRST_START";
    private static final String DEVICE_RANDOM = "DeviceRandom";
    private static final String DEVICE_RANDOM_TIME = "DeviceRandomTime";
    public final static String SEPARATOR = "#";


    /**
     * Stores count under cid plus 'count'; for cid '42' the key is '42count'.
     */
    public static void setNoticeUnRead(Context context, String cid, int count) {
        SharedPreferences settings = context.getSharedPreferences(UNREAD_CACHE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(cid + COUNT, count);
        editor.commit();
    }

    /**
     * Returns 0 when no count has been stored, or after removeNoticeUnRead has deleted it.
     */
    public static int getNoticeUnRead(Context context, String cid) {
        int count = context.getSharedPreferences(UNREAD_CACHE,
                Context.MODE_PRIVATE).getInt(cid + COUNT, 0);
        return count;
    }

    /**
     * Stored in the chat file under the user id plus 'DeviceRandomTime'; the getter returns 0 when
     * the key is absent.
     */
    public static void setDeviceRandomTime(Context context, String crm_user_id, long deviceRandomTime) {
        SharedPreferences settings = context.getSharedPreferences(CHAT_XML,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(crm_user_id + DEVICE_RANDOM_TIME, deviceRandomTime);
        editor.commit();
    }
    public static long getDeviceRandomTime(Context context, String crm_user_id) {
        long deviceRandomTime = context.getSharedPreferences(CHAT_XML,
                Context.MODE_PRIVATE).getLong(crm_user_id + DEVICE_RANDOM_TIME, 0);
        return deviceRandomTime;
    }

    public static void setDeviceRandom(Context context, String crm_user_id, String deviceRandom) {
        SharedPreferences settings = context.getSharedPreferences(CHAT_XML,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(crm_user_id + DEVICE_RANDOM, deviceRandom);
        editor.commit();
    }

    /**
     * Returns an empty string when nothing has been stored for this user id.
     */
    public static String getDeviceRandom(Context context, String crm_user_id) {
        String deviceRandom = context.getSharedPreferences(CHAT_XML,
                Context.MODE_PRIVATE).getString(crm_user_id + DEVICE_RANDOM, "");
        return deviceRandom;
    }

    /**
     * Deletes the key written by setNoticeUnRead for this cid.
     */
    public static void removeNoticeUnRead(Context context, String cid) {
        SharedPreferences settings = context.getSharedPreferences(UNREAD_CACHE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(cid + COUNT);
        editor.commit();
    }

    public static boolean isFirstStart(Context context) {
        // File name doubles as NB_FIRST_START. Defaults to true until setFirstStart runs.
        Boolean firstStart = context.getSharedPreferences(NB_FIRST_START, Context.MODE_PRIVATE).getBoolean("FIRST_START", true);
        return firstStart ? true : false;
    }

    /**
     * Writes false, so every later isFirstStart call returns false.
     */
    public static void setFirstStart(Context context) {
        context.getSharedPreferences(NB_FIRST_START, Context.MODE_PRIVATE).edit().putBoolean("FIRST_START", false).commit();
    }

    /**
     * 收到新消息时，是否提示
     *
     * @param context
     * @param isNoticeOnline
     */
    public static void setNoticeOnline(Context context, boolean isNoticeOnline) {
        // Stored in the same file as the first-start flag, under its own key.
        context.getSharedPreferences(NB_FIRST_START, Context.MODE_PRIVATE).edit().putBoolean("NOTICE_ONLINE", isNoticeOnline).commit();
    }

    /**
     * Defaults to true, so notices stay on until setNoticeOnline(false) has been saved.
     */
    public static boolean isNoticeOnline(Context context) {
        Boolean isNoticeOnline = context.getSharedPreferences(NB_FIRST_START, Context.MODE_PRIVATE).getBoolean("NOTICE_ONLINE", true);
        return isNoticeOnline ? true : false;
    }

    public static void setLargeText(Context context, boolean checked) {
        context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).edit().putBoolean(LARGE_TEXT, checked).commit();
    }

    /**
     * Defaults to false until setLargeText stores a value.
     */
    public static boolean isLargeText(Context context) {
        Boolean isLargeText = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).getBoolean(LARGE_TEXT, false);
        return isLargeText ? true : false;
    }
}
