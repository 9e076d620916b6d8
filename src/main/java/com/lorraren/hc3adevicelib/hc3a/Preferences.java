/*
 * Persists measurement settings in a private SharedPreferences file named "hc3a", opened through
 * FriendCache's Context. Probe type and mode are stored under fixed keys. Material, calibration,
 * gain, gate and the default gain/gate are stored under keys ending in the current "probe#mode"
 * string, so each probe and mode pair keeps its own values. Getters treat -1 from getInt, or an
 * empty string, as unset and then fall back to Agreement's table or arrays. Every write uses
 * commit, so it completes synchronously.
 */
package com.lorraren.hc3adevicelib.hc3a;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.lorraren.hc3adevicelib.bean.LocalDataBean;

public class Preferences {
	private static final String CHAILIAO = "ctype";
	private static final String PROBETYPE = "ptype";
	private static final String PROBEMODE = "pmode";
	private static final String JIAOZHUN = "jz";
	private static final String FAMEN = "famen";
	private static final String ZENGYI = "zengyi";
	private static final String FFINDEX = "ff_index";
	private static final String BSCANMAX = "b_scan_max";
	private static final String BSCANMIN = "b_scan_min";
	private static final String DEFAULTZF = "defzf";
	public static final String PROJECT = "projectId";
	public static final String GROUP = "groupId";

	/**
	 * Removes every key, including probe and mode, so every getter goes back to its fallback.
	 */
	public static void clearConfig() {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.clear();
		editor.commit();
	}

	private static void saveString(final String key, final String value) {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getString(final String key) {
		return getSharedPreferences().getString(key, null);
	}

	static SharedPreferences getSharedPreferences() {
		return FriendCache.getContext().getSharedPreferences("hc3a", Context.MODE_PRIVATE);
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

	/**
	 * -1 means unset, so a stored -1 cannot be told apart from no value and is treated as unset by
	 * the getters.
	 */
	public static int getInt(String key) {
		return getSharedPreferences().getInt(key, -1);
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
	 * The result is never empty, because getDefaultLocalData always returns a bean; with nothing
	 * saved, it is built as "grain#gate" from the current pair's table entry.
	 */
	public static String getDefault() {
		String aDefault = getString(DEFAULTZF + getKeyStr());
		LocalDataBean defaultLocalData = getDefaultLocalData();
		return StringUtils.isEmpty(aDefault) ? (defaultLocalData.getDefault_grain() + Agreement.save_sqite + defaultLocalData.getDefault_gate()) : aDefault;
	}

	public static void saveDefault(int geinLevel, int lkLevel) {
		// The key depends on the current probe and mode, so values saved before switching probe or
		// mode are kept under the old key.
		saveString(DEFAULTZF + getKeyStr(), geinLevel + Agreement.save_sqite + lkLevel);
	}

	public static int getJiaoZhun() {
		// Example: probe 14 in mode 1 reads the key "jz14#1".
		int jiaoZhun = getInt(JIAOZHUN + getKeyStr());
		return jiaoZhun == -1 ? Agreement.local_data[2] : jiaoZhun;
	}

	public static void saveJiaoZhun(int jz) {
		saveInt(JIAOZHUN + getKeyStr(), jz);
	}

	public static int getBScanMax() {
		int b_scan_max = getInt(BSCANMAX);
		return b_scan_max == -1 ? Agreement.default_b_scan_max : b_scan_max;
	}

	public static void saveBScanMax(int b_scan_max) {
		saveInt(BSCANMAX, b_scan_max);
	}

	public static int getBScanMin() {
		int b_scan_min = getInt(BSCANMIN);
		return b_scan_min == -1 ? Agreement.default_b_scan_min : b_scan_min;
	}

	public static void saveFfIndex(int bind_index) {
		saveInt(FFINDEX, bind_index);
	}

	public static int getFfIndex() {
		int bind_index = getInt(FFINDEX);
		return bind_index == -1 ? 0 : bind_index;
	}

	public static void saveBScanMin(int b_scan_min) {
		saveInt(BSCANMIN, b_scan_min);
	}


	public static int getZengYi() {
		int zengyi = getInt(ZENGYI + getKeyStr());
		// When nothing is saved, falls back to the table's probe gain for the current probe and
		// mode.
		return zengyi == -1 ? getDefaultLocalData().getProbe_grain() : zengyi;
	}

	public static void saveZengYi(int zengyi) {
		saveInt(ZENGYI + getKeyStr(), zengyi);
	}

	public static int getFaMen() {
		int famen = getInt(FAMEN + getKeyStr());
		return famen == -1 ? getDefaultLocalData().getProbe_gate() : famen;
	}

	public static void saveFaMen(int famen) {
		saveInt(FAMEN + getKeyStr(), famen);
	}

	/**
	 * Stored as "value#index"; getChaiLiaoValue reads the first half and getChaiLiaoIndex the
	 * second.
	 */
	public static void saveChaiLiao(int type_int, int index) {
		saveString(CHAILIAO + getKeyStr(), type_int + Agreement.save_sqite + index);
	}

	public static int getChaiLiaoValue() {
		String chailiao = getString(CHAILIAO + getKeyStr());
		if (TextUtils.isEmpty(chailiao)) {
			return getDefaultLocalData().getVoice_speed();
		} else {
			String[] split = chailiao.split(Agreement.save_sqite);
			// A string that does not split into exactly two parts falls back to the table value; a
			// part that is not a number throws NumberFormatException.
			return split.length == 2 ? Integer.parseInt(split[0]) : getDefaultLocalData().getVoice_speed();
		}
	}

	public static int getChaiLiaoIndex() {
		String chailiao = getString(CHAILIAO + getKeyStr());
		if (TextUtils.isEmpty(chailiao)) {
			return -1;
		} else {
			String[] split = chailiao.split(Agreement.save_sqite);
			return split.length == 2 ? Integer.parseInt(split[1]) : -1;
		}
	}


	/**
	 * Saved without the pair suffix because the probe is itself part of that suffix; changing it
	 * switches every per-pair key.
	 */
	public static void saveProbe(int type_int, int index) {
		saveString(PROBETYPE, type_int + Agreement.save_sqite + index);
	}

	public static int getProbeValue() {
		String probetype = getString(PROBETYPE);
		if (TextUtils.isEmpty(probetype)) {
			// Agreement.local_data[1] starts at 8, but getLocal_data overwrites it with the stored
			// probe value.
			return Agreement.local_data[1];
		} else {
			String[] split = probetype.split(Agreement.save_sqite);
			return split.length == 2 ? Integer.parseInt(split[0]) : Agreement.local_data[1];
		}
	}


	public static void saveMode(int mode) {
		saveInt(PROBEMODE, mode);
	}

	/**
	 * Unset returns 0, which matches the "#0" mode entries in the table.
	 */
	public static int getMode() {
		int probemode = getInt(PROBEMODE);
		return probemode == -1 ? 0 : getInt(PROBEMODE);
	}

	public static int getProbeIndex() {
		String probetype = getString(PROBETYPE);
		if (TextUtils.isEmpty(probetype)) {
			return -1;
		} else {
			String[] split = probetype.split(Agreement.save_sqite);
			return split.length == 2 ? Integer.parseInt(split[1]) : -1;
		}
	}

	/**
	 * Example: stored probe "14#3" and mode 1 give "14#1". Each call reads two preferences.
	 */
	private static String getKeyStr() {
		return getProbeValue() + Agreement.save_sqite + getMode();
	}

	/**
	 * Pairs missing from the table, such as "8#1", get a new bean built with the same arguments as
	 * the "8#0" entry.
	 */
	private static LocalDataBean getDefaultLocalData() {
		LocalDataBean localDataBean = Agreement.localDataMapInit.get(getKeyStr());
		return null == localDataBean ? new LocalDataBean("PT-08", 8, "T-E", 0, 42, 42, 4, 4, 5900) : localDataBean;
	}
}
