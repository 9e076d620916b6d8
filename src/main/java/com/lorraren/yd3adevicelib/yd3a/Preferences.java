/*
 * Wraps a single private SharedPreferences file named "yd3a", reached through the Context held by
 * FriendCache, with typed save and get helpers. Each save commits synchronously. The JIAOZHUN and
 * PEIZHI strings are stored per probe by appending the saved probe number to the key. When none is
 * stored, their getters build a "#"-separated default from Agreement.local_data, which
 * Agreement.getLocal_data then parses back.
 */
package com.lorraren.yd3adevicelib.yd3a;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class Preferences {
    public static final String SELECT_UN = "un";
    public static final String SELECT_FX = "fx";
    public static final String MEASURENUM = "num";
    public static final String ALARM_MAX = "max";
    public static final String ALARM_MIN = "min";
    private static final String PEIZHI = "pz4";
    /**
     * Matches Agreement.save_sqite, so strings built here split back correctly in
     * Agreement.str2Bytes.
     */
    public static final String FENGE = "#";
    // 保存用户Token（保存到SharedPreferences中）
    private static final String KEY_USER_ACCOUNT = "account";
    private static final String KEY_USER_TOKEN = "token";
    private static final String IS_INIT_INFO = "initInfo";
    private static final String IOT_PRODUCT_KEY = "productKey";
    private static final String IOT_DEVICE_NAME = "deviceName";
    private static final String IOT_DEVICE_SECRET = "deviceSecret";
    public static final String GROUP_NAME = "groupName";
    public static final String GROUP_REMARK = "groupRemark";
    private final static String JIAOZHUN = "jz3";
    private static final String PROBETYPE = "tp_";

    public static void saveGroupName(String name) {
        saveString(Preferences.GROUP_NAME, name);
    }

    public static void saveGroupRemark(String remark) {
        saveString(Preferences.GROUP_REMARK, remark);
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

    public static void saveInitInfo(Boolean initInfo) {
        saveBoolean(IS_INIT_INFO, initInfo);
    }

    public static Boolean getInitInfo() {
        return getBoolean(IS_INIT_INFO);
    }

    public static void saveProductKey(String productKey) {
        saveString(IOT_PRODUCT_KEY, productKey);
    }

    public static String getProductKey() {
        return getString(IOT_PRODUCT_KEY);
    }

    public static void saveDeviceName(String deviceName) {
        saveString(IOT_DEVICE_NAME, deviceName);
    }

    public static String getDeviceName() {
        return getString(IOT_DEVICE_NAME);
    }

    public static void saveDeviceSecret(String deviceSecret) {
        saveString(IOT_DEVICE_SECRET, deviceSecret);
    }

    public static String getDeviceSecret() {
        return getString(IOT_DEVICE_SECRET);
    }


    public static void clearAll() {
        // Removes every key in the file, including the saved probe number, which then reads as -1.
        getSharedPreferences().edit().clear().commit();
    }

    public static void saveString(String KEY, String value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(KEY, value);
        editor.commit();
    }

    public static String getString(String key) {
        // A missing key reads as null.
        return getSharedPreferences().getString(key, null);
    }

    static SharedPreferences getSharedPreferences() {
        // Throws if FriendCache.setContext has not been called, since the Context is read here on
        // every access.
        return FriendCache.getContext().getSharedPreferences("yd3a",
                Context.MODE_PRIVATE);
    }

    public static void saveBoolean(String KEY, Boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(KEY, value);
        editor.commit();
    }

    public static Boolean getBoolean(String key) {
        // A missing key reads as false.
        return getSharedPreferences().getBoolean(key, false);
    }

    public static void saveInt(String KEY, int value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(KEY, value);
        editor.commit();
    }

    public static int getInt(String key) {
        // A missing key reads as -1, which getProbe passes on unchanged.
        return getSharedPreferences().getInt(key, -1);
    }


    public static void savePeiZhi(String content) {
        // The key depends on the probe saved at call time, so saveProbe must run first. Probe 2
        // stores under "pz42", and with no saved probe the key is "pz4-1".
        saveString(PEIZHI + getProbe(), content);
    }

    public static String getPeiZhi() {
        String value = getString(PEIZHI + getProbe());
        if (TextUtils.isEmpty(value)) {
            // TextUtils.isEmpty covers both missing and empty values. Bytes are joined as signed
            // decimals, e.g. "0#0#0#0" for the initial array. Negative values such as -56 parse
            // back to the same byte in str2Bytes.
            value = Agreement.local_data[3] + FENGE + Agreement.local_data[4] + FENGE + Agreement.local_data[5] + FENGE + Agreement.local_data[6];
        }
        return value;
    }

    /**
     * @return 获取校准值
     */
    public static String getJiaoZhun() {
        // Uses the same per-probe key scheme as getPeiZhi, with three values instead of four. An
        // untouched array yields "125#125#125".
        String value = getString(JIAOZHUN + getProbe());
        if (TextUtils.isEmpty(value)) {
            value = Agreement.local_data[0] + FENGE + Agreement.local_data[1] + FENGE + Agreement.local_data[2];
        }
        return value;
    }

    public static void saveJiaoZhun(String content) {
        saveString(JIAOZHUN + getProbe(), content);
    }

    public static void saveProbe(int probetype) {
        // Stored under the fixed key "tp_" with no probe suffix, so one value is shared by all
        // probes.
        saveInt(PROBETYPE, probetype);
    }

    public static int getProbe() {
        return getInt(PROBETYPE);
    }

    public static String getAlarmMax() {
        return getString(ALARM_MAX);

    }

    public static void saveAlarmMax(String content) {
        saveString(ALARM_MAX, content);
    }

    public static String getAlarmMin() {
        return getString(ALARM_MIN);
    }

    public static void saveAlarmMin(String content) {
        saveString(ALARM_MIN, content);
    }

    public static String getGroupName() {
        return getString(GROUP_NAME);
    }

    public static String getGroupRemark() {
        return getString(GROUP_REMARK);
    }
}
