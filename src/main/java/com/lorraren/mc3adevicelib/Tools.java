/*
 * Static helpers that keep no instance state. They cover date formatting and relative-time text,
 * decoding an integer reading into a GatherBean, and population mean, variance and standard
 * deviation. They also switch voice-call audio between speaker and earpiece, read and write plain
 * files, delete directories and turn integers into Chinese numerals. Each SimpleDateFormat is
 * built per call. OpenSpeaker and CloseSpeaker work as a pair: the volume the first returns is the
 * one the second restores.
 */
package com.lorraren.mc3adevicelib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.blankj.utilcode.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class Tools {

    //格式大写HH 代表24小时；小写hh代表12小时
    public static final String SimpleDateFormat = "yyyy-MM-dd HH:mm:ss SSS";

    public static final String SimpleDateFormatShort = "yyyy/MM/dd HH:mm:ss";

    public static final String DBServerSimpleDateFormat = "yyyy-MM-dd HH:mm:ss";
    public static final String SimpleDateFormatDb = "yyyyMMddHHmmss";

    private static boolean showOver;

    /**
     * Uses the SimpleDateFormat pattern, which ends in milliseconds (SSS). The same pattern serves
     * ms2Date, Date2String and Date2ms, so text parsed here must carry the three-digit part.
     */
    public static Date strToDateLong(String strDate) {
        SimpleDateFormat formatter = new SimpleDateFormat(SimpleDateFormat);
        // With a ParsePosition, SimpleDateFormat.parse returns null for text that does not match
        // instead of throwing.
        ParsePosition pos = new ParsePosition(0);
        return formatter.parse(strDate, pos);
    }

    public static String ms2Date(long dsp) {
        Date date = new Date(dsp);
        SimpleDateFormat sd = new SimpleDateFormat(SimpleDateFormat, Locale.getDefault());
        return sd.format(date);
    }

    public static String ss2Date(long dsp) {
        Date date = new Date(dsp);
        SimpleDateFormat sd = new SimpleDateFormat(DBServerSimpleDateFormat, Locale.getDefault());
        return sd.format(date);
    }

    public static String ms2DateOnlyDay(long dsp) {
        Date date = new Date(dsp);
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sd.format(date);
    }

    public static String Date2String(Date date) {
        SimpleDateFormat sd = new SimpleDateFormat(SimpleDateFormat, Locale.getDefault());
        return sd.format(date);
    }

    public static String Date2StringDB(long ms) {
        SimpleDateFormat sd = new SimpleDateFormat(SimpleDateFormatDb, Locale.getDefault());
        // DateFormat.format accepts a Number as milliseconds since the epoch, so the long is
        // formatted directly without building a Date.
        return sd.format(ms);
    }

    public static String Date2StringShort(Date date) {

        SimpleDateFormat sd = new SimpleDateFormat(SimpleDateFormatShort, Locale.getDefault());
        return sd.format(date);
    }

    public static long Date2ms(String date) {
        // Empty or null input returns 0 at once, and text that fails to parse leaves ms at 0 as
        // well.
        if (StringUtils.isEmpty(date))
            return 0;
        SimpleDateFormat sd = new SimpleDateFormat(SimpleDateFormat);
        long ms = 0;
        try {
            ms = sd.parse(date).getTime();
        } catch (Exception e) {
        }
        return ms;
    }

    public static String DateDistance(Date date_sta, Date date_end) {
        if (date_sta == null || date_end == null)
            return null;
        // Negative gaps, where the end precedes the start, are clamped to zero and read as "0秒前".
        // Thresholds run seconds, minutes, hours, then days: 90,000 ms gives 1分钟前 and three hours
        // gives 3小时前.
        long dif = date_end.getTime() - date_sta.getTime();
        if (dif < 0)
            dif = 0;
        if (dif < 60000)
            return dif / 1000 + "秒前";
        if (dif < 1000 * 60 * 60)
            return dif / 1000 / 60 + "分钟前";
        if (dif < 1000 * 60 * 60 * 24) {
            return dif / 60 / 60 / 1000 + "小时前";
        }

        // From seven whole days on, the start date itself is returned as yyyy-MM-dd instead of a
        // count.
        long day = dif / (1000 * 60 * 60 * 24);
        if (day < 7)
            return day + "天前";
        else {
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
            return sd.format(date_sta);
        }
    }

    public static String DateDistance2now(long oldMs) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Formatting and reparsing at second precision drops the milliseconds of oldMs before
            // the gap to the current time is measured; any failure returns null.
            String s_old = simpleDateFormat.format(new Long(oldMs));
            Date date_old = simpleDateFormat.parse(s_old);
            Calendar curr = Calendar.getInstance();
            return DateDistance(date_old, curr.getTime());
        } catch (Exception e) {
            return null;
        }
    }

    //在一个数的范围内获取个随机数
    public static int getRandomAB(int a, int b) {
        // Random.nextInt needs a positive bound, so b must exceed a; the result lies in [a, b)
        // with b excluded.
        return new Random().nextInt(b - a) + a;
    }

    /**
     * 分析数据
     */
    public static GatherBean anayGatherData(int src) {
        try {
            // The decimal digits of src become the characters handed to anayData. When anayData
            // returns null for more than eight digits, the setInt_src call throws and the catch
            // returns null.
            String str_get = String.valueOf(src);
            char[] data = str_get.toCharArray();
            GatherBean ga = anayData(data);
            ga.setInt_src(src);
            return ga;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 这个是现在使用分析方法
     */
    public static GatherBean anayData(char[] data) {
        String show = null;
        String danW = "mm";
        int fuD = 10;
        // The digit count decides the layout. One to four digits read as μm: 7 gives "0.7", 123
        // gives "12.3" and 1234 gives "123". Five to eight digits read as mm: 12345 gives "1.23",
        // 123456 gives "12.3", 1234567 gives "123" and 12345678 gives "1234", with the later
        // digits dropped. fuD stays 10 except for one to three digits, where it is 1.
        switch (data.length) {
            case 1:
                show = "0." + data[0];
                danW = "μm";
                fuD = 1;
                break;
            case 2:
                show = data[0] + "." + data[1];
                danW = "μm";
                fuD = 1;
                break;
            case 3:
                show = "" + data[0] + data[1] + "." + data[2];
                danW = "μm";
                fuD = 1;
                break;
            case 4:
                show = "" + data[0] + data[1] + data[2];
                danW = "μm";
                break;
            case 5:
                show = data[0] + "." + data[1] + data[2];
                break;
            case 6:
                show = "" + data[0] + data[1] + "." + data[2];
                break;
            case 7:
                show = "" + data[0] + data[1] + data[2];
                break;
            case 8:
                show = "" + data[0] + data[1] + data[2] + data[3];
                break;
            default:
                break;
        }
        // Lengths outside one to eight leave show unset, so no bean is built.
        if (show == null) {
            return null;
        }
        GatherBean ga = new GatherBean();
        ga.setReShow(show);
        ga.setReDanW(danW);
        ga.setReFuD(fuD);
        return ga;
    }

    /**
     * 平均数EX=(x1+x2+...+xN)/N;
     * 方差VARX=[(x1-EX)^2+(x2-EX)^2+...+(xN-EX)^2]/N;
     * 标准差STDEVX=√VARX
     */
    public static float Average(List<Float> list) {
        float[] f = new float[list.size()];
        for (int i = 0; i < list.size(); i++) {
            // Each Float is unboxed into the array, so a null element throws NullPointerException.
            f[i] = (float) list.get(i);
        }
        return Average(f);
    }

    public static float Average(float[] x) {
        int m = x.length;
        float sum = 0;
        for (int i = 0; i < m; i++) {//求和
            sum += x[i];
        }
        // Divides by the count, so an empty array gives 0/0, which is NaN for floats.
        float dAve = sum / m;//求平均值
        return dAve;
    }

    public static float Variance(List<Float> list) {
        float[] f = new float[list.size()];
        for (int i = 0; i < list.size(); i++) {
            f[i] = (float) list.get(i);
        }
        return Variance(f);
    }

    public static float Variance(float[] x) {
        int m = x.length;
        float sum = 0;
        float dAve = Average(x);//求平均值
        for (int i = 0; i < m; i++) {//求方差
            sum += (x[i] - dAve) * (x[i] - dAve);
        }
        // Population variance divides by N rather than N - 1: for {2, 4, 6} the mean is 4, the
        // squared deviations sum to 8, and 8 / 3 ≈ 2.67.
        float dVar = sum / m;
        return dVar;
    }

    public static double StDiviation(List<Float> list) {
        float[] f = new float[list.size()];
        for (int i = 0; i < list.size(); i++) {
            f[i] = (float) list.get(i);
        }
        return StandardDiviation(f);
    }

    //标准差，有的也称为均方差
    public static double StandardDiviation(float[] x) {
        double dVar = Variance(x);
        // Takes the square root of the population variance. For {1, 3} the variance is 1, so the
        // result is 1.
        double dStd = Math.sqrt(dVar);//标准差
        return dStd;
    }

    public static int OpenSpeaker(Context c) {
        int max_v = 0;
        try {
            AudioManager audioManager = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_IN_CALL); // 通话模式，免提信号播放
            // The voice-call volume is read before anything changes, so the returned value is the
            // level to hand to CloseSpeaker later; it stays 0 if any step throws.
            max_v = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            // Speakerphone is turned on and the volume raised to the stream maximum only when the
            // speaker was off.
            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return max_v;
    }

    /**
     * 关掉喇叭 开启听筒
     */
    public static void CloseSpeaker(Context c, int volume_call) {
        try {
            AudioManager audioManager = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
            // Acts only while speakerphone is on, turning it off and setting the voice-call stream
            // to volume_call.
            if (audioManager != null) {
                if (audioManager.isSpeakerphoneOn()) {
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, volume_call, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存信息
     */
    public static boolean savaFileToSD(String path, String str) {
        boolean result = false;
        // Writes only when external storage is mounted. The file is replaced, not appended, and
        // true means both write and close finished.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(path);
                fos.write(str.getBytes());
                fos.close();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String readFileFromSD(File file) {
        String result = null;
        try {
            FileInputStream fos = new FileInputStream(file);
            // The buffer is sized from available() and filled by a single read; any exception
            // leaves the result null.
            int length = fos.available();
            byte[] buffer = new byte[length];
            fos.read(buffer);
            fos.close();
            result = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 创建打开文件的Intent
     */
    public static Intent startFileIntent(String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        int tempFlag = intent.getFlags();
        //获取Intent的flags值
        tempFlag |= Intent.FLAG_ACTIVITY_CLEAR_TOP;
        //修改Flag值
        //设置Intent的Flag
        intent.setFlags(tempFlag);
        File file = new File(filePath);
        // A file Uri with a wildcard MIME type lets any app that claims to view it be offered.
        intent.setDataAndType(Uri.fromFile(file), "*/*");
        return intent;
    }

    /**
     * 删除文件夹
     *
     * @param dirPath 文件夹路径
     */
    public static void deleteDir(String dirPath) {
        File file = new File(dirPath);
        deleteDirWihtFile(file);
    }

    // 递归删除文件夹
    public static boolean deleteDirWihtFile(File dir) {
        if (dir != null && dir.exists() && dir.isDirectory()) {
            // Files are deleted first and subdirectories are emptied recursively, because a
            // directory can only be deleted once empty. Results of nested deletions are ignored,
            // and only the outcome for dir itself is returned.
            for (File file : dir.listFiles()) {
                if (file.isFile())
                    file.delete();
                else if (file.isDirectory())
                    deleteDirWihtFile(file);
            }
            return dir.delete();
        }
        // Null, missing or non-directory input returns false without deleting anything.
        return false;
    }

    /**
     * 根据时间来组创建个名字
     */
    public static String CreateNameByTime() {
        // The name has no year and contains slashes and colons.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm:ss");
        java.util.Date date = new java.util.Date(System.currentTimeMillis());
        String str_time = sdf.format(date);//转换为String
        return str_time;
    }

    //弹出toast提示
    public static void showToastAndDebug(Context act, String message, String index) {
        // This Context overload joins message and index with ";". The Activity overload below is
        // chosen when the argument's static type is Activity, and it joins them with nothing in
        // between.
        Toast.makeText(act, message + ";" + index, Toast.LENGTH_SHORT).show();
    }

    public static void showToastAndDebug(Activity act, String message, String index) {
        Toast.makeText(act, message + index, Toast.LENGTH_SHORT).show();
    }

    //打印数字转汉字
    public static String int2chineseNum(int num) {
        String[] s1 = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
        String[] s2 = {"", "十", "百", "千", "万", "十", "百", "千", "亿", "十", "百", "千"};
        String result = "";
        int n;
        int i = 0;
        // Digits are taken from the right, each paired with the place unit for its position. 1005
        // builds 一千零百零十五, which the replacements reduce to 一千零零五 and then 一千零五. Zero or negative
        // input skips the loop and returns an empty string.
        while (num > 0) {
            n = num % 10;
            result = s1[n] + s2[i] + result;
            i++;
            num = num / 10;
        }
        result = result.replaceAll("零[千百十]", "零");
        // Zeros before 万 or 亿 are dropped so the unit stays, and after the trailing 零 is removed,
        // 100000 ends as 一十万.
        result = result.replaceAll("零+万", "万");
        result = result.replaceAll("零+亿", "亿");
        result = result.replaceAll("亿万", "亿零");
        result = result.replaceAll("零+", "零");
        result = result.replaceAll("零$", "");
        return result;
    }
}
