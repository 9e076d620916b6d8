/*
 * Named, typed settings for the measuring app, built on CommonPreference's storage. Each setting
 * has a key constant and a save/get pair. Getters turn the base class's missing-value sentinels
 * into setting-specific defaults. Calibration coefficients are stored as a "#"-joined text of
 * three floats, and X2 arrays as JSON. When coefficients have never been saved, built-in values
 * for each known key are returned instead.
 */
package com.lorraren.pcmcomlib.config;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lorraren.pcmcomlib.MeasureConst;
import com.lorraren.pcmcomlib.utils.DeviceUtils;

import java.util.LinkedList;
import java.util.List;

public class PcmPreference extends CommonPreference {
    public static final String REMARK_DES = "remark_des";//设备备注
    public static final String APP_THEME = "app_theme";//主题
    public static final String IP = "ip";//ip
    public static final String PRINT_LOG = "printLog";//是否打印日志
    public static final String INIT_CONFIG = "init_config";
    public static final String GPS_OPEN = "gps_open";//gps开启
    /**
     * The X2_F1 and X2_1K keys hold double arrays serialized as JSON text by saveX2F1 and
     * saveX21K.
     */
    public static final String X2_F1 = "x2_f1";
    public static final String X2_1K = "x2_1k";
    private static final String KEY_USER_ACCOUNT = "account";//用户账号
    private static final String KEY_USER_TOKEN = "token";//用户token
    private static final String MEASURE_CHART_CHOICE = "chart_measure_choice";//曲线显示选项
    private static final String CONFIG_DEPTH_UNIT = "depth_unit";//深度单位
    private static final String CONFIG_POINT_DIS = "point_dis";//点间距
    private static final String CONFIG_AIR_MODEL = "air_model";//风标模式
    private static final String CONFIG_FF_RATE = "ff_rate";//工作频率
    private static final String CONFIG_MEASURE_MODE = "measure_mode";//测试模式
    private static final String CONFIG_VOICE_FLAG = "voice_flag";//语音模式
    private static final String CONFIG_VIBRATOR_FLAG = "vibrator_flag";//震动
    private static final String CONFIG_VOICE_OPEN_FLAG = "open_voice_flag";//开启语音开关
    private static final String CURRENT_PROJECT_ID = "current_project_id";//当前测量项目id
    private static final String CURRENT_GROUP_ID = "current_group_id";//当前测量组id
    private static final String IS_RECORDING = "isRecording";//是否正在录制

    /**
     * Each COEF_* key stores three floats as "k0#k1#k2" through saveCoefficient. getCoefficients
     * has built-in defaults for these keys only.
     */
    public static final String COEF_F1 = "coefficient_f1";//流速1系数

    public static final String COEF_F2 = "coefficient_f2";//流速2系数

    public static final String COEF_F3 = "coefficient_f3";//流速3系数

    public static final String COEF_1K = "coefficient_1k";//流速1K系数

    public static final String COEF_DEPTH = "coefficient_depth";//深度系数

    public static final String COEF_LFC = "coefficient_lfc";//深度校正系数

    public static final String COEF_COMPASS = "coefficient_compass";//罗盘低速系数

    public static final String COEF_COMPASS_1K = "coefficient_compass_1k";//罗盘高速系数

    /**
     * split() treats this as a regular expression, and "#" has no special meaning there, so it
     * splits on the literal character.
     */
    public static final String FENGE = "#";//分隔符

    //IOT五元组相关参数
    private static final String IOT_PRODUCT_KEY = "productKey";
    private static final String IOT_DEVICE_NAME = "deviceName";
    private static final String IOT_DEVICE_SECRET = "deviceSecret";


    public static double[] getX2f1() {
        String s = getString(X2_F1);

        // Both an absent key (null) and an empty stored string give null rather than an empty
        // array.
        if (StringUtils.isEmpty(s)) {
            return null;
        } else {
            return GsonUtils.fromJson(s, double[].class);
        }
    }

    public static void saveX2F1(double[] X2F1) {
        saveString(X2_F1, GsonUtils.toJson(X2F1));
    }

    public static double[] getX21K() {
        String s = getString(X2_1K);

        if (StringUtils.isEmpty(s)) {
            return null;
        } else {
            return GsonUtils.fromJson(s, double[].class);
        }
    }

    public static void saveX21K(double[] X21K) {
        saveString(X2_1K, GsonUtils.toJson(X21K));
    }

    //获取主题
    public static int getAppTheme() {
        int theme = getInt(APP_THEME);

        // The -1 "absent" sentinel becomes theme 0. A saved -1 therefore also reads back as 0.
        return theme == -1 ? 0 : theme;
    }

    //保存主题
    public static void saveAppTheme(int value) {
        saveInt(APP_THEME, value);
    }


    //是否打印日志
    public static boolean getPrintLog() {
        return getBoolean(PRINT_LOG);
    }

    //是否打印日志
    public static void savePrintLog(boolean value) {
        saveBoolean(PRINT_LOG, value);
    }

    //是否打开gps
    public static boolean getGpsOpen() {
        return getBoolean(GPS_OPEN);
    }

    //是否打开gps
    public static void saveGpsOpen(boolean value) {
        saveBoolean(GPS_OPEN, value);
    }

    /**
     * 获取IP
     */
    public static String getIP() {
        String ip = getString(IP);

        // An empty saved string is treated the same as no saved IP.
        if (ip == null || ip.isEmpty()) {
            ip = "203.0.113.10";
        }

        return ip;
    }

    /**
     * 保存IP
     */
    public static void saveIP(String ipVal) {
        saveString(IP, ipVal);
    }

    /**
     * 保存系数
     */
    public static void saveCoefficient(String key, float k0, float k1, float k2) {
        StringBuilder coefficient = new StringBuilder();
        // StringBuilder uses Float.toString, so k0=1.5, k1=0.25, k2=0 is stored as "1.5#0.25#0.0".
        coefficient.append(k0).append(FENGE).append(k1).append(FENGE).append(k2);

        saveString(key, coefficient.toString());
    }

    public static List<Float> getCoefficients(String key) {
        List<Float> coefficients = new LinkedList<>();
        String values = getString(key);
        if (values != null) {
            // Each part is parsed on its own; a part that fails to parse is logged and skipped, so
            // the list can hold fewer than three entries. For example, "1.5#x#0.0" gives [1.5,
            // 0.0], and a stored empty string gives an empty list.
            String[] vs = values.split(FENGE);
            for (String v : vs) {
                try {
                    coefficients.add(Float.parseFloat(v));
                } catch (Exception e) {
                    LogUtils.e("cmy_preference:" + e.getMessage());
                }
            }
        } else {
            // Defaults apply only when nothing is stored. An unrecognized key gives an empty list,
            // and a null key makes this String switch throw NullPointerException.
            switch (key) {
                case COEF_F1:
                    // Adding at indices 0, 1, 2 into the empty list fills it in order, so position
                    // i holds coefficient ki, matching the saved layout.
                    coefficients.add(0, -0.0628010400000000f);
                    coefficients.add(1, 0.0001874307200000f);
                    coefficients.add(2, 0.0000000000000000f);
                    break;
                case COEF_F2:
                    coefficients.add(0, 0.0007221400000000f);
                    coefficients.add(1, 0.0001838007000000f);
                    coefficients.add(2, 0.0000000000000000f);

                    break;
                case COEF_F3:
                    coefficients.add(0, -0.0180001280000000f);
                    coefficients.add(1, 0.0000598323500000f);
                    coefficients.add(2, 0.0000000000000000f);

                    break;
                case COEF_1K:
                    coefficients.add(0, 0.0078503740000000f);
                    coefficients.add(1, 0.0000181278060000f);
                    coefficients.add(2, 0.0000000000000000f);

                    break;
                case COEF_DEPTH:
                    coefficients.add(0, 0f);
                    coefficients.add(1, 1f);
                    coefficients.add(2, 0f);

                    break;
                case COEF_LFC:
                    coefficients.add(0, -0.0038312157f);
                    coefficients.add(1, 0.0003407283f);
                    coefficients.add(2, 0.0000000005f);

                    break;
                case COEF_COMPASS:
                    coefficients.add(0, -344.7759f);
                    coefficients.add(1, 0.43499038f);
                    coefficients.add(2, 0.00000f);

                    break;
                case COEF_COMPASS_1K:
                    coefficients.add(0, 1441.9585f);
                    coefficients.add(1, 0.41674054f);
                    coefficients.add(2, 0.00000f);

                    break;
            }
        }

        return coefficients;
    }


    /**
     * 保存当前测量项目id
     */
    public static void saveCurrentProjectId(long projectId) {
        saveLong(CURRENT_PROJECT_ID, projectId);
    }

    public static long getCurrentProjectId() {
        // Returns -1 when no project id has been saved.
        return getLong(CURRENT_PROJECT_ID);
    }

    /**
     * 保存当前测量组id
     */
    public static void saveCurrentGroupId(long groupId) {
        saveLong(CURRENT_GROUP_ID, groupId);
    }

    public static long getCurrentGroupId() {
        // Returns -1 when no group id has been saved.
        return getLong(CURRENT_GROUP_ID);
    }

    /**
     * 保存曲线展示
     */
    public static void saveMeasureChartChoice(String chartChoice) {
        // The caller supplies the already "#"-joined text, which getMeasureChartChoice splits back
        // into integers.
        saveString(MEASURE_CHART_CHOICE, chartChoice);
    }

    public static List<Integer> getMeasureChartChoice() {
        List<Integer> choices = new LinkedList<>();
        String values = getString(MEASURE_CHART_CHOICE);
        if (values != null) {
            // For example, "1#3" gives [1, 3], and an unparseable part is logged and dropped. When
            // nothing is saved, the choices default to [1, 2].
            String[] vs = values.split("#");
            for (String v : vs) {
                try {
                    choices.add(Integer.parseInt(v));
                } catch (Exception e) {
                    LogUtils.e("cmy_preference:" + e.getMessage());
                }
            }
        } else {
            choices.add(1);
            choices.add(2);
        }

        return choices;
    }

    /**
     * 获取深度单位
     */
    public static int getDepthUnit() {
        int unit = getInt(CONFIG_DEPTH_UNIT);

        return unit == -1 ? 0 : unit;
    }

    public static void saveDepthUnit(int value) {
        saveInt(CONFIG_DEPTH_UNIT, value);
    }

    /**
     * 获取点间距
     */
    public static int getPointDis() {
        int unit = getInt(CONFIG_POINT_DIS);

        // When no value is saved, the point spacing defaults to 50.
        return unit == -1 ? 50 : unit;
    }

    public static void savePointDis(int value) {
        saveInt(CONFIG_POINT_DIS, value);
    }

    /**
     * 获取风标模式
     */
    public static int getAirModel() {
        int unit = getInt(CONFIG_AIR_MODEL);

        // When no value is saved, this mode defaults to 1.
        return unit == -1 ? 1 : unit;
    }

    public static void saveAirModel(int value) {
        saveInt(CONFIG_AIR_MODEL, value);
    }

    /**
     * 保存correct_list数据
     */
    public static void saveCorrectList(String station, String flag) {
        // The key is the prefix with the station appended, so station "A" is saved under
        // "correct_listA".
        saveString("correct_list" + station, flag);
    }

    /**
     * 获取工作频率
     */
    public static int getFFRate() {
        int unit = getInt(CONFIG_FF_RATE);
        // The default is computed on every call: FF_INDEX.HZ_128 when DeviceUtils.isPL() is true,
        // otherwise FF_INDEX.F1. Any stored value overrides it.
        int rate = DeviceUtils.isPL() ? MeasureConst.FF_INDEX.HZ_128 : MeasureConst.FF_INDEX.F1;

        return unit == -1 ? rate : unit;
    }

    /**
     * 保存工作频率
     */
    public static void saveFFRate(int value) {
        saveInt(CONFIG_FF_RATE, value);
    }

    /**
     * 获取测量模式
     */
    public static int getMeasureMode() {
        int unit = getInt(CONFIG_MEASURE_MODE);

        // When no value is saved, the measure mode defaults to 1.
        return unit == -1 ? 1 : unit;
    }

    public static void saveMeasureMode(int value) {
        saveInt(CONFIG_MEASURE_MODE, value);
    }


    /**
     * 获取语音模式
     */
    public static int getVoice() {
        int unit = getInt(CONFIG_VOICE_FLAG);

        // When no value is saved, the voice mode defaults to 0.
        return unit == -1 ? 0 : unit;
    }

    public static void saveVoice(int value) {
        saveInt(CONFIG_VOICE_FLAG, value);
    }

    /**
     * 获取震动开关
     */
    public static boolean getVibrator() {
        // The vibrator switch reads as false when it has never been saved.
        return getBoolean(CONFIG_VIBRATOR_FLAG);
    }

    public static void saveVibrator(boolean value) {
        saveBoolean(CONFIG_VIBRATOR_FLAG, value);
    }

    /**
     * 获取开启语音开关
     */
    public static boolean getVoiceOpen() {
        // Unlike the other boolean settings, this switch defaults to true when never saved.
        return getBoolean(CONFIG_VOICE_OPEN_FLAG, true);
    }

    public static void saveVoiceOpen(boolean value) {
        saveBoolean(CONFIG_VOICE_OPEN_FLAG, value);
    }

    /**
     * 保存用户账号
     */
    public static void saveUserAccount(String account) {
        saveString(KEY_USER_ACCOUNT, account);
    }

    public static String getUserAccount() {
        return getString(KEY_USER_ACCOUNT);
    }

    /**
     * 保存用户token
     */
    public static void saveUserToken(String account) {
        // The argument is stored under the token key, whatever its parameter name.
        saveString(KEY_USER_TOKEN, account);
    }

    public static String getUserToken() {
        return getString(KEY_USER_TOKEN);
    }


    //保存IOT相关参数

    public static void saveProductKey(String key) {
        saveString(IOT_PRODUCT_KEY, key);
    }

    public static String getProductKey() {
        return getString(IOT_PRODUCT_KEY);
    }

    public static void saveDeviceName(String key) {
        saveString(IOT_DEVICE_NAME, key);
    }

    public static String getDeviceName() {
        return getString(IOT_DEVICE_NAME);
    }

    public static void saveRemarkDes(String key) {
        saveString(REMARK_DES, key);
    }

    public static String getRemarkDes() {
        return getString(REMARK_DES);
    }

    public static void saveDeviceSecret(String key) {
        // Calling through the base class name has the same effect as the unqualified saveString
        // calls elsewhere.
        CommonPreference.saveString(IOT_DEVICE_SECRET, key);
    }

    public static String getDeviceSecret() {
        return getString(IOT_DEVICE_SECRET);
    }
}
