/*
 * Static helpers for the device library, grouped into several families: timestamp formatting and
 * parsing, relative-time text, decoding of raw device readings into GatherBean, float statistics,
 * speakerphone switching, file read, write and delete, and toasts. Nearly every method is
 * self-contained. The shared links are Average feeding Variance and StandardDiviation, anayData
 * overloads converging on the char[] version, and OpenSpeaker returning the volume that
 * CloseSpeaker later restores. Every SimpleDateFormat is created per call, so the methods share no
 * formatter state.
 */
package com.lorraren.hc3adevicelib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.blankj.utilcode.util.StringUtils;
import com.lorraren.hc3adevicelib.common.LogUtil;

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
    private static boolean showOver;
    public final static String SimpleDateFormatShort = "yyyy/MM/dd HH:mm:ss";
    public final static String SimpleDateFormat = "yyyy-MM-dd HH:mm:ss SSS";
    public final static String SimpleDateFormatDb = "yyyyMMddHHmmss";
    public final static String DBServerSimpleDateFormat = "yyyy-MM-dd HH:mm:ss";

    /**
     * Uses the millisecond pattern with a ParsePosition, so text that does not match returns null
     * instead of throwing.
     */
    public static Date strToDateLong(String strDate) {
        SimpleDateFormat formatter = new SimpleDateFormat(SimpleDateFormat);
        ParsePosition pos = new ParsePosition(0);
        Date strtodate = formatter.parse(strDate, pos);
        return strtodate;
    }

    /**
     * Takes epoch milliseconds and keeps the milliseconds in the output, separated by a space.
     */
    public static String ms2Date(long _ms) {
        Date date = new Date(_ms);
        SimpleDateFormat format = new SimpleDateFormat(SimpleDateFormat, Locale.getDefault());
        return format.format(date);
    }

    /**
     * Takes epoch milliseconds, but the output is truncated to whole seconds.
     */
    public static String ss2Date(long _ms) {
        Date date = new Date(_ms);
        SimpleDateFormat format = new SimpleDateFormat(DBServerSimpleDateFormat, Locale.getDefault());
        return format.format(date);
    }

    public static String ms2DateOnlyDay(long _ms) {
        Date date = new Date(_ms);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return format.format(date);
    }

    public static String Date2String(Date date) {
        return new SimpleDateFormat(SimpleDateFormat, Locale.getDefault()).format(date);
    }

    /**
     * The long is passed straight to Format.format, which treats a Number as epoch milliseconds,
     * giving 14 digits with no separators.
     */
    public static String Date2StringDB(long date) {
        return new SimpleDateFormat(SimpleDateFormatDb, Locale.getDefault()).format(date);
    }

    public static String Date2StringShort(Date date) {
        return new SimpleDateFormat(SimpleDateFormatShort, Locale.getDefault()).format(date);
    }

    /**
     * Null or empty text and text not matching the millisecond pattern all return 0, so 0 cannot
     * be told apart from the epoch itself.
     */
    public static long Date2ms(String date) {
        if (StringUtils.isEmpty(date)) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat(SimpleDateFormat);
        long ms = 0;
        try {
            ms = format.parse(date).getTime();
        } catch (Exception e) {
            // unparsable input yields 0
        }
        return ms;
    }

    /**
     * Returns null if either date is null. A later time1 is clamped to a zero gap, giving "0秒前".
     * Example: a 90,000 ms gap is over a minute but under an hour, so 90000/1000/60 = 1 and the
     * result is "1分钟前". Gaps of seven days or more give time1 as yyyy-MM-dd.
     */
    public static String DateDistance(Date time1, Date time2) {
        if (time1 != null && time2 != null) {
            long timeDis = time2.getTime() - time1.getTime();
            if (timeDis < 0) {
                timeDis = 0;
            }
            long NumberOfMs = 1;// 毫秒数
            long NumberOfSec = 1000 * NumberOfMs;
            long NumberOfMin = 60 * NumberOfSec;
            long NumberOfHou = 60 * NumberOfMin;
            long NumberOfDay = 24 * NumberOfHou;
            if (timeDis < NumberOfMin) {
                return timeDis / NumberOfSec + "秒前";
            } else if (timeDis < NumberOfHou) {
                return timeDis / NumberOfSec / 60 + "分钟前";
            } else if (timeDis < NumberOfDay) {
                return timeDis / 60 / 60 / 1000 + "小时前";
            } else {
                long dayDis = timeDis / NumberOfSec / 60 / 60 / 24;
                if (dayDis < 7) {
                    return dayDis + "天前";
                } else {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    return simpleDateFormat.format(time1);

                }
            }
        }
        return null;

    }

    /**
     * 距离现在时间多久
     */
    public static String DateDistance2now(long dateString) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Formatting and reparsing at second precision drops the milliseconds before comparing
            // with the current time. Any failure yields null.
            return DateDistance(simpleDateFormat.parse(simpleDateFormat.format(new Long(dateString))), Calendar.getInstance().getTime());
        } catch (Exception e) {
            return null;
        }
    }


    public static int getRandomAB(int min, int max) {
        // The result lies in [min, max); max must be greater than min, or nextInt throws.
        return new Random().nextInt(max - min) + min;
    }

    /**
     * 解析硬件的采集数据
     *
     * @param mData 硬件采集的原始数据
     */
    public static GatherBean anayGatherData(int mData, boolean showAll) {
        try {
            String reString = "" + mData;
            char res[] = reString.toCharArray();
            return anayData(res, showAll);
        } catch (Exception e) {
            return null;
        }
    }

    public static GatherBean anayData(int mData, boolean showAll) {
        String reString = "" + mData;
        char res[] = reString.toCharArray();
        return anayData(res, showAll);
    }

    /**
     * The digit count fixes the decimal point. For example, 1234 gives "12.34" with factor 10, 123
     * gives "1.23", 12 gives "0.12" and 5 gives "0.05", each with factor 1. Five characters keep
     * only the first four. Zero or more than five characters return null.
     */
    public static GatherBean anayData(char res[], boolean showAll) {
        GatherBean _r = new GatherBean();
        String me = "";
        int fuD = 10;
        String dw = "mm";
        switch (res.length) {
            case 5:
                me = res[0] + "" + res[1] + res[2] + "." + res[3];
                break;
            case 4:
                me = res[0] + "" + res[1] + "." + res[2] + res[3];
                break;
            case 3:
                me = res[0] + "." + res[1] + res[2];
                fuD = 1;
                break;
            case 2:
                me = "0." + res[0] + res[1];
                fuD = 1;
                break;
            case 1:
                me = "0.0"+ res[0];
                fuD = 1;
                break;
            default:
                return null;
        }
        LogUtil.e(dw + me + ";");
        // Without showAll the last character is cut, so "12.34" is shown as "12.3".
        _r.setReShow(!showAll&&me.length()>1?me.substring(0,me.length()-1):me);
        _r.setReDanW(dw);
        _r.setReFuD(fuD);
        return _r;
    }

    /**
     * An empty list makes the division 0f/0, so the result is NaN.
     */
    public static float Average(List<Float> list) {
        float[] data = new float[list.size()];
        for (int i = 0; i < list.size(); i++) {
            data[i] = list.get(i);
        }
        return Average(data);
    }

    public static float Average(float[] data) {
        int m = data.length;
        float sum = 0;
        for (float x : data) {
            sum += x;
        }
        return sum / m;
    }

    public static float Variance(List<Float> list) {
        float[] data = new float[list.size()];
        for (int i = 0; i < list.size(); i++) {
            data[i] = list.get(i);
        }
        return Variance(data);
    }

    /**
     * Divides by the count rather than count minus one, so the result is the population variance.
     * Example: {1, 3} has mean 2 and squared deviations summing to 2, giving 1.
     */
    public static float Variance(float[] data) {
        int m = data.length;
        float sum = 0;
        float average = Average(data);
        for (float x : data) {
            sum += (x - average) * (x - average);
        }
        return sum / m;
    }

    public static double StDiviation(List<Float> list) {
        float[] data = new float[list.size()];
        for (int i = 0; i < list.size(); i++) {
            data[i] = list.get(i);
        }
        return StandardDiviation(data);
    }

    /**
     * Square root of the population variance, so {1, 3} gives 1.
     */
    public static double StandardDiviation(float[] x) {
        return Math.sqrt(Variance(x));
    }

    ///打开扬声器
    public static int OpenSpeaker(Context context) {
        // Switches to in-call mode and reads the voice-call volume before any change, so the
        // caller gets the level to hand back to CloseSpeaker. Volume is raised to maximum only
        // when the speaker was off. On an exception the value read so far, or 0, is returned.
        int m_vol = 0;
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            m_vol = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                        audioManager.getStreamMaxVolume((AudioManager.STREAM_VOICE_CALL)),
                        AudioManager.STREAM_VOICE_CALL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return m_vol;
    }

    ///关闭扬声器
    public static void CloseSpeaker(Context context, int vol) {
        // Restores the given volume only if the speaker is currently on; otherwise nothing
        // changes.
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                if (audioManager.isSpeakerphoneOn()) {
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                            vol,
                            AudioManager.STREAM_VOICE_CALL);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes only when external storage reports mounted, replacing any existing file with the
     * content's default-charset bytes. Returns true only after the stream closes without error.
     */
    public static boolean savaFileToSD(String filePath, String content) {
        boolean bRet = false;
        String storageState = Environment.getExternalStorageState();
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(filePath);
                fileOutputStream.write(content.getBytes());
                fileOutputStream.close();
                bRet = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bRet;
    }

    /**
     * The buffer is sized from available() and filled by a single read. Any failure prints the
     * trace and returns null.
     */
    public static String readFileFromSD(File file) {
        String result = null;
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            byte[] bytes = new byte[fileInputStream.available()];
            fileInputStream.read(bytes);
            fileInputStream.close();
            result = new String(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    public static Intent startFileIntent(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setDataAndType(Uri.fromFile(new File(path)), "*/*");
        return intent;
    }

    public static void deleteDir(String path) {
        // The boolean result of the recursive delete is discarded here.
        deleteDirWihtFile(new File(path));
    }

    ///删除文件夹及文件夹下的所有文件
    public static boolean deleteDirWihtFile(File dir) {
        // Files are deleted and subfolders recursed into before the folder itself. Individual
        // delete failures are ignored, so false is returned when anything is left and the final
        // delete fails.
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return false;
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete(); // 删除所有文件
            else if (file.isDirectory())
                deleteDirWihtFile(file); // 递规的方式删除文件夹
        }
        return dir.delete();// 删除目录本身
    }

    /**
     * 根据时间戳创建文件名
     */
    public static String CreateNameByTime() {
        // Uses hyphens in place of colons so the text can serve as a file name; it carries no
        // year.
        Date curDate = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH-mm-ss");
        return formatter.format(curDate);
    }

    /**
     * 显示Toast
     */
    public static void showToastAndDebug(Context context, String TAG, String log) {
        // The Context overload joins tag and message with ";". An Activity argument selects the
        // overload below, which joins them with nothing between.
        String msg = TAG + ";" + log;
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示Toast
     */
    public static void showToastAndDebug(Activity context, String TAG, String msg) {
        Toast.makeText(context, TAG + msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Emits digit plus place unit from the lowest digit up, then collapses zeros. Example: 105
     * first becomes "一百零十五", and "零十" becomes "零", giving "一百零五". For 10, the trailing zero is
     * removed, giving "一十". Zero or negative input returns "".
     */
    public static String int2chineseNum(int num) {
        String[] chineseNum = new String[]{"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
        String[] unit = new String[]{"", "十", "百", "千", "万", "十", "百", "千", "亿", "十", "百", "千"};
        String result = "";
        int unitCount = 0;
        while (true) {
            if (num <= 0) {
                break;
            }
            int temp = num % 10;
            result = chineseNum[temp] + unit[unitCount] + result;
            unitCount = unitCount + 1;
            num = num / 10;
        }

        return result.replaceAll("零[千百十]", "零").replaceAll("零+万", "万")
                .replaceAll("零+亿", "亿").replaceAll("亿万", "亿零")
                .replaceAll("零+", "零").replaceAll("零$", "");
    }


}
