/*
 * Static helpers that read and write typed values in one private SharedPreferences file named
 * "pcm_". The file is opened through the context held by PcmCache, so PcmCache.setContext must run
 * before any call here. Each save opens an editor, puts a single key and commits it synchronously.
 * Getters supply fixed defaults when a key is absent: null for strings, false for booleans, and -1
 * for int, long and float. Subclasses map these defaults to their own values.
 */
package com.lorraren.pcmcomlib.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * class describe：sp基础类
 */
public class CommonPreference {
    /**
     * 保存字符串类型的数据
     */
    protected static void saveString(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(key, value);
        // commit() writes to storage before returning, so a read straight after this save sees the
        // new value.
        editor.commit();
    }

    /**
     * 获取一个保存的字符串数据
     */
    protected static String getString(String key) {
        // Returns null when the key was never saved; callers such as PcmPreference.getIP test for
        // this.
        return getSharedPreferences().getString(key, null);
    }

    /**
     * 获取SharedPreferences
     *
     * @return 指定的SharedPreferences
     */
    static SharedPreferences getSharedPreferences() {
        // The file is looked up again on every call. A null context from PcmCache makes this call
        // throw NullPointerException.
        return PcmCache.getContext().getSharedPreferences("pcm_", Context.MODE_PRIVATE);
    }

    /**
     * 保存布尔类型数据
     */
    protected static void saveBoolean(String key, Boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        // The Boolean is unboxed here, so passing null throws NullPointerException.
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * 获取一个布尔类型数据
     */
    protected static Boolean getBoolean(String key) {
        // An absent key reads as false, and the result is autoboxed to Boolean.
        return getSharedPreferences().getBoolean(key, false);
    }

    /**
     * 获取一个布尔类型数据
     */
    protected static Boolean getBoolean(String key, boolean defaultValue) {
        return getSharedPreferences().getBoolean(key, defaultValue);
    }

    /**
     * 保存int类型数据
     */
    protected static void saveInt(String key, int value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * 获取一个int类型数据
     */
    protected static int getInt(String key) {
        // -1 is the missing-key default, so a stored -1 cannot be told apart from "never saved".
        return getSharedPreferences().getInt(key, -1);
    }

    /**
     * 保存long类型数据
     */
    protected static void saveLong(String key, long value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * 获取一个long类型数据
     */
    protected static long getLong(String key) {
        // As with getInt, -1 marks an absent key.
        return getSharedPreferences().getLong(key, -1);
    }

    /**
     * 保存float类型数据
     */
    protected static void saveFloat(String key, float value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    /**
     * 获取一个float类型数据
     */
    protected static float getFloat(String key) {
        // As with getInt, -1 marks an absent key.
        return getSharedPreferences().getFloat(key, -1);
    }
}
