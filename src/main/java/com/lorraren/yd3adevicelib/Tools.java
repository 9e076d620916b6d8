/*
 * Static helpers with no shared state. Date methods format or parse with the fixed patterns below,
 * each building its own SimpleDateFormat. DateDistance turns a gap into relative Chinese text, and
 * DateDistance2now feeds it the current time. anayData packs a raw reading into a GatherBean,
 * using changeSetShowValue to place or drop the last digit by newLight; changeRealValueByYd
 * multiplies by 10 for the same newLight values. The rest covers statistics, speakerphone volume,
 * whole-file read and write, recursive delete and Chinese numerals.
 */
package com.lorraren.yd3adevicelib;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;

import com.blankj.utilcode.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class Tools {
        /**
         * This constant shares its name with the SimpleDateFormat class. In new
         * SimpleDateFormat(SimpleDateFormat), the type and this pattern string resolve separately.
         */
        public static final String SimpleDateFormat = "yyyy-MM-dd HH:mm:ss SSS";
        public static final String DBServerSimpleDateFormat = "yyyy-MM-dd HH:mm:ss";
        public static final String SimpleDateFormatShort = "yyyy/MM/dd HH:mm:ss";
        public static final String SimpleDateFormatDb = "yyyyMMddHHmmss";

        /**
         * Parsing through a ParsePosition returns null instead of throwing when the text does not
         * match, so callers must check for null.
         */
        public static Date strToDateLong(String strDate) {
                SimpleDateFormat formatter = new SimpleDateFormat(SimpleDateFormat);
                ParsePosition pos = new ParsePosition(0);
                Date strtodate = formatter.parse(strDate, pos);
                return strtodate;
        }

        //ms转String时间
        public static String ms2Date(long ms) {
                Date dat =new Date(ms);
                SimpleDateFormat formatter = new SimpleDateFormat(SimpleDateFormat, Locale.getDefault());
                return formatter.format(dat);
        }

        //s转String时间
        public static String ss2Date(long ms) {
                Date dat =new Date(ms);
                SimpleDateFormat formatter = new SimpleDateFormat(DBServerSimpleDateFormat, Locale.getDefault());
                return formatter.format(dat);
        }

        //long 转是String日期
        public static String ms2DateOnlyDay(long ms) {
                Date dat =new Date(ms);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                return formatter.format(dat);
        }


        public static String Date2String(Date date) {
                DateFormat df = new SimpleDateFormat(SimpleDateFormat, Locale.getDefault());
                return df.format(date);
        }

        //时间 转是String时间 用于数据库备份文件名存储
        public static String Date2StringDB(long ms) {
                DateFormat df = new SimpleDateFormat(SimpleDateFormatDb, Locale.getDefault());
                return df.format(ms);
        }

        public static String Date2StringShort(Date date) {
                DateFormat df = new SimpleDateFormat(SimpleDateFormatShort, Locale.getDefault());
                return df.format(date);
        }

        //String to ms
        public static long Date2ms(String strdate) {
                if (StringUtils.isEmpty(strdate)) { return 0; }

                SimpleDateFormat format = new SimpleDateFormat(SimpleDateFormat);

                Date date = null;
                try {
                        date = format.parse(strdate);
                        long msdate = date.getTime();
                        return msdate;
                } catch (Exception e) {
                        return 0;
                }
        }

        /**
         * Picks the largest fitting unit and truncates the count: 45 000 ms gives 45秒前, 90 000 ms
         * gives 1分钟前, and 25 hours gives 1天前. A stop before start counts as 0秒前. Gaps of 7 days or
         * more return start as yyyy-MM-dd. A null for either argument returns null.
         */
        public static String DateDistance(Date start, Date stop) {
                if (start == null || stop == null) {
                        return null;
                }

                long diff = stop.getTime() - start.getTime();
                long nh = 1000 * 60 * 60;// 一小时的毫秒数
                long nm = 1000 * 60;// 一分钟的毫秒数
                long ns = 1000;// 一秒钟的毫秒数
                long day;
                long hour;
                long min;
                long sec;

                if (diff < 0) diff = 0;

                if (diff < 60 * ns) {
                        sec = diff / ns;
                        return sec + "秒前";
                }
                if (diff < 60 * nm) {
                        min = (diff / ns) / 60;
                        return min + "分钟前";
                }
                if (diff < 24 * nh) {
                        hour = (((diff / ns) / 60) / 60);
                        return hour + "小时前";
                }

                day = ((((diff / ns) / 60) / 60) / 24);

                if (day < 7) {
                        return day + "天前";
                } else {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        return sdf.format(start);
                }
        }

        //时间到现在的时间差
        public static String DateDistance2now(long ms) {
                String strcurdate;

                SimpleDateFormat sdf = new SimpleDateFormat(DBServerSimpleDateFormat);

                try {
                        strcurdate = sdf.format(new Long(ms));
                        Date curdate = sdf.parse(strcurdate);

                        //获取当前系统时间
                        Calendar cal = Calendar.getInstance();
                        Date newdate = cal.getTime();

                        return DateDistance(curdate, newdate);
                } catch (Exception e) {
                        return null;
                }
        }

        //返回A和B中间的随机数
        public static int getRandomAB(int a, int b) {
                Random random = new Random();
                int d = random.nextInt(b - a) + a;
                return d;
        }

        /**
         * reFuD is always set to 1, and simC and hl are stored unchanged.
         */
        public static GatherBean anayData(int hl, int real, int newLight, String simC) {
                GatherBean bean = new GatherBean();
                // reShow is derived from real using the same newLight rule as changeSetShowValue,
                // so int_src keeps the unscaled value.
                bean.setReShow(changeSetShowValue(real, newLight));
                bean.setReDanW(simC);
                bean.setReFuD(1);
                bean.setInt_src(real);
                bean.setHl_src(hl);
                return bean;
        }

        /**
         * Works on the decimal text of real. For newLight 0, 1, 2 or 6 the last digit is dropped,
         * so 1234 gives "123". For any other value a point goes before the last digit, so 1234
         * gives "123.4". A single digit such as 5 gives "" or ".5", and -5 gives "-" or "-.5".
         */
        public static String changeSetShowValue(int real, int newLight) {
                StringBuffer stringBuffer = new StringBuffer();
                if(newLight==0||newLight==1||newLight==2||newLight==6){
                        stringBuffer.append(real);
                        stringBuffer.deleteCharAt(stringBuffer.length()-1);
                }else {
                        stringBuffer.append(real);
                        stringBuffer.insert(stringBuffer.length()-1,".");
                }
                return stringBuffer.toString();
        }

        /** 平均值 */
        public static float Average(List<Float> x) {
                float[]f = new float[x.size()];
                for (int i = 0; i < x.size(); i++) {
                        f[i] = x.get(i);
                }

                return Average(f);
        }

        public static float Average(float[] x) {
                int m = x.length;
                float sum = 0;
                for (int i = 0; i < m; i++) {//求和
                        sum += x[i];
                }
                // An empty array gives 0f/0, which is NaN rather than an exception.
                float dAve = sum / m;//求平均值
                return dAve;
        }

        /** 方差 */
        public static float Variance(List<Float> x) {
                float[]f = new float[x.size()];
                for (int i = 0; i < x.size(); i++) {
                        f[i] = x.get(i);
                }

                return Variance(f);
        }

        public static float Variance(float[] x) {
                int m = x.length;
                float sum = 0;
                float ave = Average(x);
                for (int i = 0; i < m; i++) {//求方差
                        sum += (x[i] - ave) * (x[i] - ave);
                }
                // Divides by m, giving the population variance. For {1, 2, 3} the mean is 2, the
                // squared deviations sum to 2, and the variance is 2/3 ≈ 0.667.
                float dVar = sum / m;
                return dVar;
        }

        /** 标准差 */
        public static double StDiviation(List<Float> x) {
                float[]f = new float[x.size()];
                for (int i = 0; i < x.size(); i++) {
                        f[i] = x.get(i);
                }

                return StandardDiviation(f);
        }

        /**
         * For {1, 2, 3} this gives about 0.816; an empty array gives NaN.
         */
        public static double StandardDiviation(float[] x) {
                double standardDiviation = Math.sqrt(Variance(x));
                return standardDiviation;
        }

        /*打开扬声器,返回之前的音量值*/
        public static int OpenSpeaker(Context context) {
                int maxVolumn = 0;
                try {
                        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        audioManager.setMode(AudioManager.MODE_IN_CALL);
                        maxVolumn = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                        if (!audioManager.isSpeakerphoneOn()) {
                                audioManager.setSpeakerphoneOn(true);
                                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                                        audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                                        0);
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                }

                return maxVolumn;
        }

        static public boolean savaFileToSD(String filePath, String newContent) {
                String state = Environment.getExternalStorageState();
                // Returns false without touching the file when external storage is not mounted.
                if (!state.equals(Environment.MEDIA_MOUNTED)) return false;

                try {
                        //打开文件输出流
                        FileOutputStream fileOutputStream = new FileOutputStream(filePath);
                        // The stream was opened without append, so the whole file is replaced. The
                        // text is encoded with the platform default charset.
                        fileOutputStream.write(newContent.getBytes());
                        fileOutputStream.close();
                        return true;
                } catch (Exception e) {
                        e.printStackTrace();
                }

                return false;
        }

        /**
         * Sizes the buffer from available(), fills it with one read call, and decodes it with the
         * platform default charset. Returns null if opening or reading throws.
         */
        static public String readFileFromSD(File file) {
                //以字节流方式
                //实例化文件输入流对象
                String htmlStr = null;
                FileInputStream inStream;
                try {
                        //创建指定文件的输入流
                        inStream = new FileInputStream(file);
                        //获取文件的大小
                        int length = inStream.available();
                        //创建字节数组
                        byte[] bytes = new byte[length];
                        //将文件中的数据读入到字节数组中
                        inStream.read(bytes);
                        //关闭输入流
                        inStream.close();
                        //字节数组转换成字符串
                        htmlStr = new String(bytes);
                } catch (Exception e) {
                        e.printStackTrace();
                }

                return htmlStr;
        }


        public static Intent startFileIntent(String filename) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                String type = "*/*";
                intent.setDataAndType(Uri.fromFile(new File(filename)), type);

                return intent;
        }

        public static void deleteDir(String path) {
                deleteDirWihtFile(new File(path));
        }

        //删除目录及其中的文件
        public static boolean deleteDirWihtFile(File dir) {
                if (dir == null || !dir.exists() || !dir.isDirectory()) {
                        return false;
                }
                for (File file : dir.listFiles()) {
                        if (file.isFile()) {
                                file.delete();
                        } else if (file.isDirectory()) {
                                deleteDirWihtFile(file);
                        }
                }
                return dir.delete();
        }

        //按当前时间生成名称
        public static String CreateNameByTime() {
                SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");
                return formatter.format(new Date(System.currentTimeMillis()));
        }

        /*整数转换为中文数字, 如 12345 为 一万二千三百四十五*/
        public static String int2chineseNum(int inn) {
                String[] units = {"", "十", "百", "千", "万",
                        "十", "百", "千", "亿",
                        "十", "百", "千"};

                String[] nums = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
                String value = "";
                int n = inn;
                int unit = 0;

                while (n > 0) {
                        value = nums[n % 10] + units[unit] + value;
                        unit++;
                        n = n / 10;
                }

                value = value.replaceAll("零[千百十]", "零");
                value = value.replaceAll("零+万", "万");
                value = value.replaceAll("零+亿", "亿");
                value = value.replaceAll("亿万", "亿零");
                value = value.replaceAll("零+", "零");
                value = value.replaceAll("零$", "");

                return value;
        }

        /*把界面值换算成实际值; newLight 为 0、1、2、6 时实际值为显示值*10, 其余为显示值*/
        public static int changeRealValueByYd(int real, int newLight) {
                // Checks the same four newLight values as changeSetShowValue; for example, 123
                // becomes 1230, while other modes return real unchanged.
                if(newLight==0||newLight==1||newLight==2||newLight==6){
                        real=real*10;
                }

                return real;
        }
}
