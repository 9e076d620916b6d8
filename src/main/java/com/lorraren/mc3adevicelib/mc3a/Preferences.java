/*
 * Stores settings in the private shared preferences file "mc3a", reached through the Context held
 * by FriendCache. Writes use commit, so each save finishes on the calling thread before it
 * returns. Missing keys read back as null for strings, false for booleans and -1 for ints and
 * longs. The calibration strings are kept per probe by appending the current probe code to their
 * key, so saveProbe must run before those strings are saved or read for a given probe.
 */
package com.lorraren.mc3adevicelib.mc3a;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

    public static final String PROJECT = "projectId";
    private static final String KEY_USER_ACCOUNT = "account";
    private static final String KEY_USER_TOKEN = "token";

    private static final String IS_INIT_INFO = "initInfo";

    private static final String IOT_PRODUCT_KEY = "productKey";
    private static final String IOT_DEVICE_NAME = "deviceName";
    private static final String IOT_DEVICE_SECRET = "deviceSecret";
    public static final String GROUP = "groupId";
    /**
     * Looked up again on each call, so FriendCache.getContext() must be non-null whenever any
     * method here runs.
     */
    static SharedPreferences getSharedPreferences() {
        return FriendCache.getContext().getSharedPreferences("mc3a", Context.MODE_PRIVATE);
    }

    public static void saveUserAccount(String account) {
        saveString(KEY_USER_ACCOUNT, account);
    }

    public static String getUserAccount() {
        return getString(KEY_USER_ACCOUNT);
    }


    public static void saveUserToken(String token) {
        saveString(KEY_USER_TOKEN, token);
    }

    public static String getUserToken() {
        return getString(KEY_USER_TOKEN);
    }


    public static void saveInitInfo(Boolean is){
        saveBoolean(IS_INIT_INFO,is);
    }

    public static Boolean getInitInfo(){
        return getBoolean(IS_INIT_INFO);
    }

    public static void saveProductKey(String productKey){
        saveString(IOT_PRODUCT_KEY, productKey);
    }

    public static String getProductKey(){
        return getString(IOT_PRODUCT_KEY);
    }

    public static void saveDeviceName(String deviceName){
        saveString(IOT_DEVICE_NAME, deviceName);
    }

    public static String getDeviceName(){
        return getString(IOT_DEVICE_NAME);
    }

    public static void saveDeviceSecret(String deviceSecret){
        saveString(IOT_DEVICE_SECRET, deviceSecret);
    }

    public static String getDeviceSecret(){
        return getString(IOT_DEVICE_SECRET);
    }

    private static void saveString(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString(String key) {
        return getSharedPreferences().getString(key, null);
    }

    public static void saveBoolean(String key, Boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static Boolean getBoolean(String key) {
        return getSharedPreferences().getBoolean(key, false);
    }

    public static void saveInt(String key, int value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void saveLong(String key, long value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putLong(key, value);
        editor.commit();
    }


    public static long getLong(String key) {
        return getSharedPreferences().getLong(key, -1);
    }

    /**
     * Removes every key, including the saved probe, so getProbe returns -1 until saveProbe runs
     * again.
     */
    public static void clearConfig() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.clear();
        editor.commit();
    }


    public static int getInt(String key) {
        return getSharedPreferences().getInt(key, -1);
    }

    public static final String PROBETYPE = "tp_";

    /**
     * Changing the probe also changes which keys the YangPian getters and savers use.
     */
    public static void saveProbe(int probe) {
        saveInt(PROBETYPE, probe);
    }

    public static int getProbe() {
        return getInt(PROBETYPE);
    }


    public static final String YANG_PIAN_5 = "yp";
    /**
     * The key is the prefix plus the current probe code: probe 13 reads "yp13", and with no probe
     * saved it reads "yp-1".
     */
    public static String getYangPian5() {
        int probe = getProbe();
        return getString(YANG_PIAN_5+probe);
    }

    public static void saveYangPian5(String yp5) {
        int probe = getProbe();
        saveString(YANG_PIAN_5+probe, yp5);
    }

    /**
     * Same scheme, so probe 13 uses "ypre13".
     */
    public static final String YANG_PIAN_RE_7 = "ypre";
    public static String getYangPianRe7() {
        int probe = getProbe();
        return getString(YANG_PIAN_RE_7+probe);
    }
    public static void saveYangPianRe7(String ypre7) {
        int probe = getProbe();
        saveString(YANG_PIAN_RE_7+probe, ypre7);
    }
    /**
     * Same scheme, so probe 13 uses "yp613".
     */
    public static final String YANG_PIAN_6 = "yp6";
    public static String getYangPian6() {
        int probe = getProbe();
        return getString(YANG_PIAN_6+probe);
    }
    public static void saveYangPian6(String yp6) {
        int probe = getProbe();
        saveString(YANG_PIAN_6+probe, yp6);
    }
}
