/*
 * Holds the command byte codes, buffer size limits and default measurement values shared by the
 * device library, plus a table of defaults for each probe and mode pair, keyed "probe#mode". A
 * static block turns that table into parallel name and number arrays for probe types and modes,
 * with duplicate names removed. The getters build settings arrays by laying values read through
 * Preferences over these defaults. getLocal_data returns the material, probe and calibration
 * values. getLocal_data_zf starts from the stored or table gain and gate, then replaces slots with
 * saved values greater than zero.
 */
package com.lorraren.hc3adevicelib.hc3a;

import android.text.TextUtils;

import com.lorraren.hc3adevicelib.bean.LocalDataBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class Agreement {

	public static final int BuffMinSize = 6;
	public static final int DefaultOrderAddLen = 100;
	public static final int BuffMaxSize = 64;

	public static final byte wake_for_mcu = 0x6e;
	public static final byte cancel_link = -0x6b;
	public static final byte start_init = 0x78;
	public static final byte start_init_gain = 0x79;

	public static final byte set_ff = -0x24;
	public static final byte multi_measure = -0x7e;
	public static final byte correct_beg = -0x55;
	public static final byte correct_mode_in = -0x56;
	public static final byte correct_send_result = -0x54;
	public static final byte correct_send_fail = -0x53;
	public static final byte correct_mode_out = -0x4d;


	public static final byte fan_she_beg = -0x5f;
	public static final byte fan_she_mode_in = -0x60;

	public static final byte fan_she_change = -0x5b;
	public static final byte fan_she_yanp = -0x5c;
	public static final byte fan_she_fail = -0x5d;
	public static final byte fan_she_su = -0x5e;
	public static final byte fan_she_mode_out = -0x57;

	public static final byte zheng_yi_set = -0x4c;

	public static final byte set_mode_type = -0x38;

	public static final byte set_chailiao_type = -0x74;
	public static final byte set_probe_type = -0x6a;

	public static final byte fa_men_set = -0x42;

	public static final int DefaultCodeToInt = 268172031;


	/**
	 * Shared mutable array: getLocal_data overwrites its slots in place and returns this same
	 * instance. Preferences reads slot 1 as the probe fallback and slot 2 as the calibration
	 * fallback, so writing into the returned array also changes those fallbacks.
	 */
	public static int[] local_data = new int[]{5900, 8, 360};
	public static int[] local_e_e_data = new int[]{5920, 8, 360};
	public static String[] probe_type;
	public static Integer[] probe_type_int;
	public static String[] probe_mode;
	public static Integer[] probe_mode_int;
	public static int default_b_scan_max = 50;
	public static int default_b_scan_min = 1;
	public static final int prob_E_E10 = 14;

	/**
	 * Each key is the probe number, "#", then the mode number, which matches the key
	 * Preferences.getKeyStr builds; only probe 14 has entries for modes 1 and 2. LinkedHashMap
	 * keeps insertion order, and that order fixes the order of the arrays built in the static
	 * block.
	 */
	public static LinkedHashMap<String, LocalDataBean> localDataMapInit = new LinkedHashMap<String, LocalDataBean>() {
		{
			put("8#0", new LocalDataBean("PT-08", 8, "T-E", 0, 42, 42, 4, 4, 5900));
			put("6#0", new LocalDataBean("PT-06", 6, "T-E", 0, 43, 43, 4, 4, 5900));
			put("4#0", new LocalDataBean("PT-04", 4, "T-E", 0, 40, 40, 4, 4, 5900));
			put("10#0", new LocalDataBean("PT-12", 10, "T-E", 0, 40, 40, 4, 4, 5900));
			put("12#0", new LocalDataBean("ZT-12", 12, "T-E", 0, 38, 38, 4, 4, 5900));
			put("13#0", new LocalDataBean("GT-12", 13, "T-E", 0, 39, 39, 4, 4, 5900));
			put("14#0", new LocalDataBean("E-E-10", 14, "T-E", 0, 42, 42, 4, 4, 5900));
			put("14#1", new LocalDataBean("E-E-10", 14, "E-E", 1, 36, 36, 10, 10, 5920));
			put("14#2", new LocalDataBean("E-E-10", 14, "ME-E", 2, 36, 36, 10, 10, 5920));
		}
	};

	static {
		//即使是本地设置默认数据,，也要先组装一下探头和材料下拉
		List<String> nameTypeList = new ArrayList<>();
		List<Integer> intTypeList = new ArrayList<>();
		List<String> nameModeList = new ArrayList<>();
		List<Integer> intModeList = new ArrayList<>();
		// Traced over the table, this yields seven type names (PT-08, PT-06, PT-04, PT-12, ZT-12,
		// GT-12, E-E-10, the last added once for its three entries) and three mode names (T-E,
		// E-E, ME-E).
		for (LocalDataBean localDataBean : Agreement.localDataMapInit.values()) {
			String type_name = localDataBean.getType_name();
			Integer type_int = localDataBean.getType_int();
			String type_mode_name = localDataBean.getMode_name();
			Integer type_mode_int = localDataBean.getMode_int();
			// The number is appended only together with its name, so the name and number arrays
			// stay aligned by index; if two entries share a name, the first entry's number is
			// kept.
			if (!nameTypeList.contains(type_name)) {
				nameTypeList.add(type_name);
				intTypeList.add(type_int);
			}
			if (!nameModeList.contains(type_mode_name)) {
				nameModeList.add(type_mode_name);
				intModeList.add(type_mode_int);
			}
		}
		//初始化
		probe_type = new String[nameTypeList.size()];
		probe_type_int = new Integer[intTypeList.size()];
		nameTypeList.toArray(probe_type);
		intTypeList.toArray(probe_type_int);
		probe_mode = new String[nameModeList.size()];
		probe_mode_int = new Integer[intModeList.size()];
		nameModeList.toArray(probe_mode);
		intModeList.toArray(probe_mode_int);
	}

	public static final String save_sqite = "#";
	public static final String PACKAGE_MATE_PRODUCT_KEY = "kd_product_name";
	public static final String E_E_10 = "E-E-10";


	/**
	 * Each call rereads the three preferences. Slot 2 is replaced only by a positive calibration
	 * value; because getJiaoZhun itself falls back to this slot when nothing is stored, an unset
	 * value leaves the slot unchanged.
	 */
	public static int[] getLocal_data() {
		local_data[0] = Preferences.getChaiLiaoValue();
		local_data[1] = Preferences.getProbeValue();
		int jzValue = Preferences.getJiaoZhun();
		if (jzValue > 0) {
			local_data[2] = jzValue;
		}
		return local_data;
	}

	public static int[] getLocal_data_zf_default() {
		// A stored "gain#gate" string is split and parsed. Otherwise the table entry for the
		// current probe and mode supplies both values, and if no entry matches, both stay 0. A
		// part that is not a number throws NumberFormatException.
		String aDefault = Preferences.getDefault();//直接查看保存的默认值
		int[] result = new int[3];
		if (TextUtils.isEmpty(aDefault)) {
			String keyStr = Preferences.getProbeValue() + save_sqite + Preferences.getMode();
			LocalDataBean localDataBean = Agreement.localDataMapInit.get(keyStr);
			if (null != localDataBean) {
				result[0] = localDataBean.getDefault_grain();
				result[1] = localDataBean.getDefault_gate();
			}
		} else {
			// Example: "40#4" gives {40, 4, 0}.
			String[] split = aDefault.split(save_sqite);
			result[0] = Integer.parseInt(split[0]);
			result[1] = Integer.parseInt(split[1]);
		}
		// The third slot is always 0 here; getLocal_data_zf fills it with the mode only when the
		// mode is positive.
		result[2] = 0;
		return result;
	}

	/**
	 * Slots are overwritten only by values greater than zero. getZengYi and getFaMen already fall
	 * back to the table's probe gain and gate when nothing is saved, so in practice slots 0 and 1
	 * usually come from them rather than from the defaults. Mode 0 leaves slot 2 at 0.
	 */
	public static int[] getLocal_data_zf() {
		int[] local_data_zf = getLocal_data_zf_default();
		int zyValue = Preferences.getZengYi();
		int fmValue = Preferences.getFaMen();
		int modeValue = Preferences.getMode();
		if (zyValue > 0)
			local_data_zf[0] = zyValue;
		if (fmValue > 0)
			local_data_zf[1] = fmValue;
		if (modeValue > 0)
			local_data_zf[2] = modeValue;
		return local_data_zf;
	}
}
