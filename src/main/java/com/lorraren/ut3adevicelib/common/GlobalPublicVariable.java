/*
 * Keeps the shared, process-wide state of the device library in static fields: the current channel
 * settings (passageway), curve data, correction progress, gate, B-scan and envelope state, and
 * fixed number formats. Most methods read passageway, so it must be set before they run.
 * Calculation and CorrectCalculation derive a sample count and a three-decimal compression ratio
 * from the channel, store them on passageway and send them out through sendOrder to the listener
 * set by setOnSendCodeListener. The resampling methods stretch or shrink raw waveform arrays to
 * DrawAreaWidth entries. AlarmFunction, GetRelativeEquivalent and AutoAdjustment turn gate
 * readings into alarm decisions, display values and correction commands; init resets the mutable
 * state.
 */
package com.lorraren.ut3adevicelib.common;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.lorraren.ut3adevicelib.bean.CurveCollectPoint;
import com.lorraren.ut3adevicelib.bean.CurveInfo;
import com.lorraren.ut3adevicelib.bean.Passageway;
import com.lorraren.ut3adevicelib.view.BackAndCurveView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 全局的变量和方法
 */
public class GlobalPublicVariable {
    //通道基本信息
    public static Passageway passageway;
    /**
     * Curve settings read by AlarmFunction and GetRelativeEquivalent (curve type, contrast values,
     * reference type); it must be set before those curve branches run.
     */
    public static CurveInfo curveInfo;
    /**
     * Single receiver of every outgoing command (via sendOrder) and of the UI callbacks in
     * AutoAdjustment; AutoAdjustment calls it directly, so it must be set before correction
     * starts.
     */
    public static CallbackInterface.GlobalListener globalListener;
    //曲线
    public static boolean IsOnCurveMakePage = false;
    public static boolean IsCurveMaking = false;//是否是曲线制作模式
    public static boolean IsAdjusting = false;//波形调整中
    public static int AdjustingPoint = 0;//调整中途点位
    public static CurveCollectPoint curveCollectPoint = new CurveCollectPoint();
    /**
     * Collected curve points; AlarmFunction treats an empty list as "no curve alarm" in mode 2,
     * and GetRelativeEquivalent uses the X of the last point as the far limit for curve-based
     * values.
     */
    public static List<CurveCollectPoint> curveCollectPoints = new ArrayList<>();
    //过程
    public static boolean IsPeakMemory = false;
    public static boolean IsAutomaticGain = false;//是否处于自动增益状态
    public static int AutoGainTarget = 0;//自动增益目标
    //系统校正
    public static long StartProbeCorrectTime = 0;//开始探测校正时间
    public static int ProbeCorrectSuccessCount = 0;
    public static boolean IsOnProbeCorrectPage = false;
    public static boolean IsProbeCorrectIng = false;//是否处于探头校正中
    public static boolean IsKCorrectIng = false;//是否处于K值校正中
    public static boolean IsNormalProbeCorrect = false;//是否为纵波探头校正
    public static boolean IsAngleProbeCorrect = false;//是否为斜探头校正
    public static int CorrectCount = 0;//波形校正次数
    /**
     * Throttle for AutoAdjustment: every call within 100 ms of it returns at once, and the
     * zero-bias step waits 1000 ms after the sound speed step.
     */
    public static long LastSendOrderTime = 0;//上次下发校正命令时间
    public static boolean LastIsKCorrect = false;
    public static boolean IsKCorrect = false;
    /**
     * Corrected sound speed as a one-decimal string; CorrectCalculation uses it in place of the
     * channel's sound velocity, but only while it parses to a value above 0.
     */
    public static String CorrectOfSoundSpeed = "0";
    /**
     * AutoAdjustment runs its steps in order: sound speed while this is false, then zero bias,
     * then completion once IsZeroBiasCorrectComplete is true.
     */
    public static boolean IsSoundSpeedCorrectComplete = false;
    public static boolean IsZeroBiasCorrectComplete = false;
    public static String ZeroBiasChangeAmount = "0";
    /**
     * Running zero-bias total, stored with two decimals; each new zero-bias change is added to it
     * before it is sent.
     */
    public static String CorrectZeroBias = "0";
    public static String CorrectKValue = "0";
    public static boolean IsWaveHeightTooLow = false;
    //波门
    public static int CurrentlySelectedGate = -1;//波门选中
    public static long GatePositionChangeTime = 0;//波门位置改变时间
    /**
     * When true, GetRelativeEquivalent returns an empty string for every curve-based amplitude
     * display type.
     */
    public static boolean IsDistanceCompensation = false;//是否进行距离补偿
    public static double DB = 0.0;//通用参数DB
    public static int WaveWidth = 0;//通用参数波幅
    //b扫描
    public static boolean IsOnBScanPage = false;//是否进入B扫描页面
    public static boolean IsStartBScan = false;//是否启动B扫描
    public static double ScanRange = 0.0;
    public static double TransitionValue = 0.0;
    public static List<Double> BScanData = new ArrayList<>();
    public static int AlarmCorrectCount = 0;//报警校正处理次数计数
    //包络线
    public static boolean IsOnEnvelopePage = false;
    public static boolean IsEnvelopeOpen = false;//是否开启包络线
    public static String EnvelopeGateAStart = "0";
    public static String EnvelopeGateBStart = "0";
    public static List<Integer> EnvelopeData = new ArrayList<>();
    //性能测试
    public static boolean IsOnPerformanceTestPage = false;
    public static boolean IsPerformanceTest = false;
    //
    public static long VoiceLastPlayTime = 0;//微调音量上次触发时间
    public static boolean IsRecording = false;//是否正在录制视频
    public static boolean IsCallIng = false;//是否正在通话
    public static String mp4FileName = "";//即将生成的mp4文件名
    public static String picFileName = "";//即将生成的pic文件名
    public static boolean dialogIsOpen = false;
    public static int DrawAreaHeight = 510;//显示区高度
    /**
     * Target length for every resampling method; the x-pixel conversions in this class divide the
     * scan span by DrawAreaWidth - 20 pixels.
     */
    public static int DrawAreaWidth = 720;//显示区宽度

    //通道选择参数集合
    public static List<Passageway> passagewayList = new ArrayList<>();

    /**
     * One SimpleDateFormat shared by all callers; SimpleDateFormat is not thread-safe, so
     * concurrent use needs outside synchronization.
     */
    public static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * US symbols make the decimal separator always '.', which the split("\\.") calls on
     * CompressionRatio and the Double.parseDouble of df3 output depend on.
     */
    public static final DecimalFormat df1 = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
    public static final DecimalFormat df2 = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    public static final DecimalFormat df3 = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.US));
    //波形压缩相关
    public static int SampleCount = 3389;
    /**
     * Always has exactly three fractional digits once set by df3 (for example "4.750"); each digit
     * is parsed and sent on its own.
     */
    public static String CompressionRatio = "";
    public static String SamplingFrequency = "100000000";//采样频率

    //恢复初始化
    public static void init() {
        //曲线
        IsOnCurveMakePage = false;
        // init puts fields back to their declared defaults; it leaves passageway, curveInfo,
        // globalListener, the draw area size, SampleCount, CompressionRatio and SamplingFrequency
        // unchanged.
        IsCurveMaking = false;//是否是曲线制作模式
        IsAdjusting = false;//波形调整中
        AdjustingPoint = 0;//波形调整中途点位
        // New instances rather than clear(), so any reference to the old object or list held
        // elsewhere keeps its old contents.
        curveCollectPoint = new CurveCollectPoint();
        curveCollectPoints = new ArrayList<>();
        //过程
        IsPeakMemory = false;
        IsAutomaticGain = false;//是否处于自动增益状态
        AutoGainTarget = 0;//自动增益目标
        //系统校正
        StartProbeCorrectTime = 0;//开始探测校正时间
        ProbeCorrectSuccessCount = 0;
        IsOnProbeCorrectPage = false;
        IsProbeCorrectIng = false;//是否处于探头校正中
        IsKCorrectIng = false;//是否处于K值校正中
        IsNormalProbeCorrect = false;//是否为纵波探头校正
        IsAngleProbeCorrect = false;//是否为斜探头校正
        CorrectCount = 0;//波形校正次数
        LastSendOrderTime = 0;//上次下发校正命令时间
        LastIsKCorrect = false;
        IsKCorrect = false;
        CorrectOfSoundSpeed = "0";
        IsSoundSpeedCorrectComplete = false;
        IsZeroBiasCorrectComplete = false;
        ZeroBiasChangeAmount = "0";
        CorrectZeroBias = "0";
        CorrectKValue = "0";
        IsWaveHeightTooLow = false;
        //波门
        CurrentlySelectedGate = -1;//波门选中
        GatePositionChangeTime = 0;//波门位置改变
        IsDistanceCompensation = false;//是否进行距离补偿
        DB = 0.0;//通用参数DB
        WaveWidth = 0;//通用参数波幅
        //b扫描
        IsOnBScanPage = false;//是否进入B扫描页面
        IsStartBScan = false;//是否启动B扫描
        ScanRange = 0.0;
        TransitionValue = 0.0;
        BScanData = new ArrayList<>();
        AlarmCorrectCount = 0;//报警校正处理次数计数
        //包络线
        IsOnEnvelopePage = false;
        IsEnvelopeOpen = false;//是否开启包络线
        EnvelopeGateAStart = "0";
        EnvelopeGateBStart = "0";
        EnvelopeData = new ArrayList<>();
        //性能测试
        IsOnPerformanceTestPage = false;
        IsPerformanceTest = false;
        //
        VoiceLastPlayTime = 0;//微调音量上次触发时间
        IsRecording = false;//是否正在录制视频
        IsCallIng = false;//是否正在通话
        mp4FileName = "";//即将生成的mp4文件名
        picFileName = "";//即将生成的pic文件名
        dialogIsOpen = false;
        //通道选择参数集合
        passagewayList = new ArrayList<>();
    }

    //外部回调赋值
    public static void setOnSendCodeListener(CallbackInterface.GlobalListener listener) {
        // Replaces any earlier listener; passing null makes later sendOrder calls do nothing.
        globalListener = listener;
    }

    //下发命令
    private static void sendOrder(byte orderCode, byte[] orderValue) {
        // Without a listener the command is dropped with no error or queueing.
        if (globalListener != null) {
            globalListener.sendCode(orderCode, orderValue);
        }
    }

    //计算压缩比
    public static void Calculation() {
        // With an empty scan range the sample count is not recomputed, but the ratio below is
        // still rebuilt from the old SampleCount and sent again.
        if (!passageway.getScanRange().equals("")) {
            // Margin b is the scan span per pixel over DrawAreaWidth - 20 pixels, times 20 pixels;
            // scan range "100", PingYi "0" and width 720 give 100 / 700 * 20 ≈ 2.857.
            float b = (Float.valueOf(passageway.getScanRange()) - Float.valueOf(passageway.getPingYi())) / (DrawAreaWidth - 20) * (10 * 2);
            // Samples = (span + margin) * 2 / (sound velocity * 1000) * 100000000, truncated; with
            // the numbers above and velocity "5920": 205.714 / 5920000 * 1e8 ≈ 3474.9, so 3474.
            SampleCount = Double.valueOf((((Double.parseDouble(passageway.getScanRange()) - Float.valueOf(passageway.getPingYi()) + (b)) * 2) / (Double.parseDouble(passageway.getSoundVelocity()) * 1000) * 100000000)).intValue();
        }
        // JianBoType 3 divides by half the width, giving twice as many samples per pixel: 3420
        // samples give 3420 / 720 = 4.75 normally and 3420 / 360 = 9.5 for type 3.
        if (passageway.getJianBoType() == 3) {
            // Floor to three decimals, then df3 pads, so 4.75 becomes "4.750" and never rounds up.
            CompressionRatio = df3.format(Math.floor((float) SampleCount / (DrawAreaWidth / 2) * 1000) / 1000);
        } else {
            CompressionRatio = df3.format(Math.floor((float) SampleCount / DrawAreaWidth * 1000) / 1000);
        }
        // Integer part and the three-digit fractional string go to passageway, where
        // DataCompression reads them back.
        passageway.setYaSuoBiInteger(Integer.parseInt(CompressionRatio.split("\\.")[0]));
        passageway.setYaSuoBiDecimal(CompressionRatio.split("\\.")[1]);
        passageway.setTotalData(SampleCount);
        // The loop sends five commands in fixed order: code 202 with the sample count, 200 with
        // the integer part, then 201, 102 and 103 with the first, second and third fractional
        // digits; for "4.750" they carry 3420, 4, 7, 5 and 0.
        for (int i = 0; i < 5; i++) {
            switch (i) {
                case 0:
                    sendOrder((byte) 202, ByteUtil.int2Bytes3(SampleCount));
                    break;
                case 1:
                    sendOrder((byte) 200, ByteUtil.int2Bytes3(Integer.parseInt(CompressionRatio.split("\\.")[0])));
                    break;
                case 2:
                    sendOrder((byte) 201, ByteUtil.int2Bytes3(Integer.parseInt(CompressionRatio.split("\\.")[1].substring(0, 1))));
                    break;
                case 3:
                    sendOrder((byte) 102, ByteUtil.int2Bytes3(Integer.parseInt(CompressionRatio.split("\\.")[1].substring(1, 2))));
                    break;
                case 4:
                    sendOrder((byte) 103, ByteUtil.int2Bytes3(Integer.parseInt(CompressionRatio.split("\\.")[1].substring(2, 3))));
                    break;
            }
        }
    }

    //校正计算压缩比
    private static void CorrectCalculation() {
        // Same derivation as Calculation, with CorrectOfSoundSpeed as the velocity; it does
        // nothing unless a probe correction is running and the corrected speed parses above 0.
        if (IsProbeCorrectIng && !(Double.parseDouble(CorrectOfSoundSpeed) <= 0)) {
            if (!passageway.getScanRange().equals("")) {
                float b = (Float.valueOf(passageway.getScanRange()) - Float.valueOf(passageway.getPingYi())) / (DrawAreaWidth - 20) * (10 * 2);
                SampleCount = Double.valueOf((((Double.parseDouble(passageway.getScanRange()) - Float.valueOf(passageway.getPingYi()) + (b)) * 2) / (Double.parseDouble(CorrectOfSoundSpeed) * 1000) * 100000000)).intValue();
            }
            if (passageway.getJianBoType() == 3) {
                CompressionRatio = df3.format(Math.floor((float) SampleCount / (DrawAreaWidth / 2) * 1000) / 1000);
            } else {
                CompressionRatio = df3.format(Math.floor((float) SampleCount / DrawAreaWidth * 1000) / 1000);
            }
            passageway.setYaSuoBiInteger(Integer.parseInt(CompressionRatio.split("\\.")[0]));
            passageway.setYaSuoBiDecimal(CompressionRatio.split("\\.")[1]);
            passageway.setTotalData(SampleCount);
            for (int i = 0; i < 5; i++) {
                switch (i) {
                    case 0:
                        sendOrder((byte) 202, ByteUtil.int2Bytes3(SampleCount));
                        break;
                    case 1:
                        sendOrder((byte) 200, ByteUtil.int2Bytes3(Integer.parseInt(CompressionRatio.split("\\.")[0])));
                        break;
                    case 2:
                        sendOrder((byte) 201, ByteUtil.int2Bytes3(Integer.parseInt(CompressionRatio.split("\\.")[1].substring(0, 1))));
                        break;
                    case 3:
                        sendOrder((byte) 102, ByteUtil.int2Bytes3(Integer.parseInt(CompressionRatio.split("\\.")[1].substring(1, 2))));
                        break;
                    case 4:
                        sendOrder((byte) 103, ByteUtil.int2Bytes3(Integer.parseInt(CompressionRatio.split("\\.")[1].substring(2, 3))));
                        break;
                }
            }
        }
    }

    //==============================根据压缩比进行数据压缩处理=========================
    public static byte[] DataCompression(byte[] orginData) {
        // Shrinks the input to DrawAreaWidth bytes by emitting, for each run of inputs, the byte
        // kept by the running comparison below; output slots that are never reached stay 0.
        byte maxData = 0;
        byte[] ResultData = new byte[DrawAreaWidth];
        List<Byte> list = new ArrayList<>();
        List<Byte> list1 = new ArrayList<>();
        List<Byte> list2 = new ArrayList<>();
        // Integer part of the ratio is the base run length; b, c and d come from getList and add
        // one extra input to some runs, so the average run length follows the fractional digits.
        int a = passageway.getYaSuoBiInteger();//整数位
        List<Integer> b = getList(Integer.parseInt(passageway.getYaSuoBiDecimal().substring(0, 1)), 10);//小数一位
        List<Integer> c = getList(Integer.parseInt(passageway.getYaSuoBiDecimal().substring(1, 2)), 100);//小数两位
        // The fractional string must have at least three characters, which Calculation's df3
        // output guarantees.
        List<Integer> d = getList(Integer.parseInt(passageway.getYaSuoBiDecimal().substring(2, 3)), 1000);//小数三位
        String logYaSuo = "";
        String logNoYaSuo = "";
        int resultIndex = 0;
        int skipIndex = 0;
        int b_index = 0, c_index = 0, d_index = 0;
        for (int i = 0; i < orginData.length; i++) {
            // First emit happens at the input index equal to the integer part of CompressionRatio;
            // this reads the static string, not the passageway fields, and both are set together
            // by Calculation.
            if (i == (int) Double.parseDouble(CompressionRatio)) {
                // Each byte's decimal text is parsed with radix 16 and compared by absolute value
                // (byte 10 reads as 16, byte -3 as -3); decimal digits and '-' are valid radix-16
                // text, so the parse cannot fail.
                maxData = (Math.abs(Integer.parseInt("" + orginData[i], 16)) > Math.abs(Integer.parseInt("" + maxData, 16))) ? orginData[i] : maxData;
                logYaSuo += "_" + i;
                ResultData[resultIndex] = maxData;
                maxData = 0;
                resultIndex++;
                // Next emit index = current index + integer part + the current b, c and d entries;
                // for ratio "4.750" the first emit is at 4, the next at 8 (b[0] = 0), then 13
                // (b[1] = 1).
                skipIndex = ((int) Double.parseDouble(CompressionRatio) + i + b.get(b_index) + c.get(c_index) + d.get(d_index));
                // Indexes wrap at 10, 100 and 1000 entries, so the spread of extra steps repeats
                // with those periods.
                b_index = b_index == 9 ? 0 : b_index + 1;
                c_index = c_index == 99 ? 0 : c_index + 1;
                d_index = d_index == 999 ? 0 : d_index + 1;
            } else if ((i != skipIndex) || i == 0) {
                maxData = (Math.abs(Integer.parseInt("" + orginData[i], 16)) > Math.abs(Integer.parseInt("" + maxData, 16))) ? orginData[i] : maxData;
                logNoYaSuo += "_" + i;
            } else {
                maxData = (Math.abs(Integer.parseInt("" + orginData[i], 16)) > Math.abs(Integer.parseInt("" + maxData, 16))) ? orginData[i] : maxData;
                // Stops once 720 bytes have been produced, returning what has been filled.
                if (resultIndex >= 720) {
                    return ResultData;
                }
                logYaSuo += "_" + i;
                ResultData[resultIndex] = maxData;
                maxData = 0;
                resultIndex++;
                skipIndex = ((int) Double.parseDouble(CompressionRatio) + i + b.get(b_index) + c.get(c_index) + d.get(d_index));
                b_index = b_index == 9 ? 0 : b_index + 1;
                c_index = c_index == 99 ? 0 : c_index + 1;
                d_index = d_index == 999 ? 0 : d_index + 1;
            }
        }
        // Reached when the input runs out before 720 outputs; any remaining slots are 0.
        return ResultData;
    }

    /**
     * Returns maxCount zeros with a 1 at k * maxCount / (pos + 1) for k = 1..pos, using integer
     * division; getList(2, 10) marks indexes 3 and 6, and a pos of 0 (or outside 1..9) leaves all
     * zeros.
     */
    private static List<Integer> getList(int pos, int maxCount) {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < maxCount; i++) {
            list.add(0);
        }
        switch (pos) {
            case 1:
                list.set(list.size() / 2, 1);
                break;
            case 2:
                list.set((list.size() / 3), 1);
                list.set((list.size() * 2 / 3), 1);
                break;
            case 3:
                list.set((list.size() / 4), 1);
                list.set((list.size() * 2 / 4), 1);
                list.set((list.size() * 3 / 4), 1);
                break;
            case 4:
                list.set((list.size() / 5), 1);
                list.set((list.size() * 2 / 5), 1);
                list.set((list.size() * 3 / 5), 1);
                list.set((list.size() * 4 / 5), 1);
                break;
            case 5:
                list.set((list.size() / 6), 1);
                list.set((list.size() * 2 / 6), 1);
                list.set((list.size() * 3 / 6), 1);
                list.set((list.size() * 4 / 6), 1);
                list.set((list.size() * 5 / 6), 1);
                break;
            case 6:
                list.set((list.size() / 7), 1);
                list.set((list.size() * 2 / 7), 1);
                list.set((list.size() * 3 / 7), 1);
                list.set((list.size() * 4 / 7), 1);
                list.set((list.size() * 5 / 7), 1);
                list.set((list.size() * 6 / 7), 1);
                break;
            case 7:
                list.set((list.size() / 8), 1);
                list.set((list.size() * 2 / 8), 1);
                list.set((list.size() * 3 / 8), 1);
                list.set((list.size() * 4 / 8), 1);
                list.set((list.size() * 5 / 8), 1);
                list.set((list.size() * 6 / 8), 1);
                list.set((list.size() * 7 / 8), 1);
                break;
            case 8:
                list.set((list.size() / 9), 1);
                list.set((list.size() * 2 / 9), 1);
                list.set((list.size() * 3 / 9), 1);
                list.set((list.size() * 4 / 9), 1);
                list.set((list.size() * 5 / 9), 1);
                list.set((list.size() * 6 / 9), 1);
                list.set((list.size() * 7 / 9), 1);
                list.set((list.size() * 8 / 9), 1);
                break;
            case 9:
                list.set((list.size() / 10), 1);
                list.set((list.size() * 2 / 10), 1);
                list.set((list.size() * 3 / 10), 1);
                list.set((list.size() * 4 / 10), 1);
                list.set((list.size() * 5 / 10), 1);
                list.set((list.size() * 6 / 10), 1);
                list.set((list.size() * 7 / 10), 1);
                list.set((list.size() * 8 / 10), 1);
                list.set((list.size() * 9 / 10), 1);
                break;
        }

        return list;
    }

    //==============================数据插值处理=====================================
    public static byte[] DataInterpolation(byte[] orginData) {
        byte[] ResultData;
        // Inputs shorter than half the width go to TwoInOne, others to LastInterpolation; the
        // final length comes from the helper's returned array, not from the allocation on either
        // branch.
        if (orginData.length < DrawAreaWidth / 2) {
            ResultData = new byte[orginData.length * 2];
            ResultData = TwoInOne(orginData);
        } else {
            ResultData = new byte[DrawAreaWidth];
            ResultData = LastInterpolation(orginData);
        }
        return ResultData;
    }

    //===============================两个数插入一个数========
    private static byte[] TwoInOne(byte[] orginData) {
        // Each pair (x0, x1) becomes x0, (x0 + x1) / 2, x1, so n inputs give n + n / 2 outputs; an
        // odd trailing input is copied alone.
        byte[] ResultData = new byte[orginData.length + orginData.length / 2];
        int resultIndex = 0;
        for (int i = 0; i < orginData.length; i++) {
            if (i == 0) {
                ResultData[i + resultIndex] = orginData[i];
            } else {
                if (i % 2 == 0) {
                    ResultData[i + resultIndex] = orginData[i];
                } else {
                    // Averaging signed bytes uses integer division, which truncates toward zero: 3
                    // and 4 give 3, -3 and -4 give -3.
                    int avg = (orginData[i - 1] + orginData[i]) / 2;
                    ResultData[i + resultIndex++] = (byte) avg;
                    ResultData[i + resultIndex] = orginData[i];
                }
            }
        }
        return ResultData;
    }


    private static byte[] LastInterpolation(byte[] orginData) {
        // At exactly the display width the same array is returned, not a copy; this also keeps
        // step below from dividing by zero.
        if (orginData.length == DrawAreaWidth) {
            return orginData;
        }
        byte[] ResultData = new byte[DrawAreaWidth];
        int index = 0;
        // b is how many averaged values must be inserted to reach the display width.
        int b = DrawAreaWidth - orginData.length;
        int num = 0;
        //差值的步长
        double step = Double.parseDouble(df3.format((float) orginData.length / b));
        for (int i = 0; i < orginData.length; i++) {
            if (i == 0) {
                ResultData[i] = orginData[i];
                // num is the next input index that gets an average inserted before it; with step
                // 5.0 these are 5, 10, 15 and so on.
                num = (int) ((index + 1) * step);
            } else {
                if (i == num) {
                    // The average of the previous and current input goes in first, then the input
                    // itself one slot later, and index counts insertions so later inputs shift
                    // right.
                    int avg = (orginData[i - 1] + orginData[i]) / 2;
                    ResultData[i + index++] = (byte) avg;
                    ResultData[i + index] = orginData[i];
                    num = (int) ((index + 1) * step);
                } else {
                    //如果新数据的长度超过显示区最大值则跳过
                    if ((i + index) >= DrawAreaWidth) {
                        continue;
                    }
                    ResultData[i + index] = orginData[i];
                }
            }

        }
        return ResultData;
    }

    //检波数据转换为无符号值并乘2
    public static int[] dealJianBoFun(byte[] buf) {
        int value = 0;
        int[] CurrRecv = new int[buf.length];
        for (int i = 0; i < buf.length; i++) {
            // Masking with 0xFF reads the byte as unsigned 0..255; doubling gives 0..510, so byte
            // -1 becomes 510.
            value = buf[i] & 0xFF;
            CurrRecv[i] =  (2 * value);
        }
        return CurrRecv;
    }


    public static int[] dealCompressionRatio(int[] CurrRecv) {
        // Equal length returns the same array; longer arrays are thinned, shorter ones stretched,
        // both to DrawAreaWidth.
        if (CurrRecv.length == DrawAreaWidth) {
            return CurrRecv;
        }
        //数据压缩
        if (CurrRecv.length > DrawAreaWidth) {
            CurrRecv = DataCompression1(CurrRecv);
        } else {
            //数据插值
            CurrRecv = DataInterpolation1(CurrRecv);
        }
        return CurrRecv;
    }

    //数据压缩
    public static int[] DataCompression1(int[] CurrRecv) {
        int[] ResultData = new int[DrawAreaWidth];
        if (CurrRecv.length <= DrawAreaWidth) {
            return CurrRecv;
        }
        //获取需要保留的数据比例
        float b = (float) (DrawAreaWidth) / (CurrRecv.length);
        float CompressionThreshold = 0.0f;
        int index = 0;
        for (int i = 0; i < CurrRecv.length; i++) {
            //压缩阀值累加  压缩阀值大于1时保留数据
            CompressionThreshold += b;
            // Strictly greater: with 1440 inputs b is 0.5, 1.0 does not trigger, so indexes 2, 4,
            // ..., 1438 are kept, 719 values in all.
            if (CompressionThreshold > 1.0f) {
                CompressionThreshold = CompressionThreshold - 1.0f;
                int tmp = CurrRecv[i];
                ResultData[index] = tmp;
                index++;
                if (index >= DrawAreaWidth) {
                    index = DrawAreaWidth;
                    break;
                }
            }
        }

        // When fewer than DrawAreaWidth values were kept, as in the 1440-input case, the last slot
        // is filled with the final input.
        if (index < DrawAreaWidth) {
            ResultData[DrawAreaWidth - 1] = CurrRecv[CurrRecv.length - 1];
        }
        return ResultData;
    }

    //数据插值
    public static int[] DataInterpolation1(int[] CurrRecv) {
        //插值后的显示数据
        int[] ResultData = new int[DrawAreaWidth];
        // Inputs already at or above the width are returned unchanged.
        if (CurrRecv.length >= DrawAreaWidth) {
            return CurrRecv;
        }
        // b is how many values to insert after each input; 360 inputs give b = 1.0, so one value
        // goes after each.
        float b = (float) (DrawAreaWidth - CurrRecv.length) / (CurrRecv.length);
        int index = 0;
        //插值累加量
        float difValue = 0.0f;
        for (int i = 0; i < CurrRecv.length; i++) {
            ResultData[index] = CurrRecv[i];
            difValue += b;
            //累加量每满1插入一个元素
            while (difValue >= 1) {
                difValue = difValue - 1;
                index++;
                try {
                    if ((i + 1) < CurrRecv.length) {
                        //取前一个元素与下一个原始数据的平均值
                        ResultData[index] = (ResultData[index - 1] + CurrRecv[i + 1]) / 2;
                    }
                } catch (Exception e) {
                    // An exception from this write is printed and the loop keeps going.
                    e.printStackTrace();
                }
            }
            index++;
        }
        // The final input is always written to the last slot; for 360 inputs the last insert skips
        // its write because no next input exists, and this fills slot 719.
        ResultData[DrawAreaWidth - 1] = CurrRecv[CurrRecv.length - 1];
        return ResultData;
    }

    //增益发送
    public static void SendGainOrder() {
        // Three-byte payload for command 0x6e: the first byte is the truncated total gain, the
        // next two are the gain converted by the piecewise formula below.
        byte[] Gain = new byte[3];
        //总增益
        double BecomeGain = Double.parseDouble(passageway.getBasicGain()) + Double.parseDouble(passageway.getBuChangGain()) + Double.parseDouble(passageway.getSurfaceGain());
        //转换到倍频
        double GainValue = 0;
        // Linear in total gain with slope 0.03125 per unit and a different offset from 40 upward;
        // a total of 20 gives 0.2178 + 0.625 = 0.8428, and 0.8428 * 1638.4 truncates to 1380.
        if (BecomeGain < 40)
            GainValue = 0.2178 + 0.0078125 * 4 * (BecomeGain - 0);
        else
            GainValue = 0.2999 + 0.0078125 * 4 * (BecomeGain - 40);
        int Integer = (int) (GainValue * 1638.4);
        byte[] b = ByteUtil.int2Bytes1((int) BecomeGain);
        Gain[0] = b[0];
        b = ByteUtil.int2Bytes2(Integer);
        Gain[1] = b[0];
        Gain[2] = b[1];
        sendOrder((byte) 0x6e, Gain);
    }

    //报警功能
    public static boolean AlarmFunction(BackAndCurveView backAndCurveView, String GateAPositionValue, long GateADataPoint, String GateBPositionValue, long GateBDataPoint) {
        // Alarm mode 0 never alarms; mode 2 is off on the curve-making page or while no curve
        // points exist.
        if (passageway.getAlarmFunction() == 2) {
            if (IsOnCurveMakePage) {
                return false;
            } else if (curveCollectPoints.size() == 0) {
                return false;
            }
        } else if (passageway.getAlarmFunction() == 0) {
            return false;
        }
        // With both gates open the B reading is checked first: if it is not above the B height the
        // method alarms at once, and only when B is above it does the A check decide.
        if (passageway.isGateAOpen() && passageway.isGateBOpen()) {
            double GateADisplacement = 0, GateBDisplacement = 0, GateBHeight = 0;
            if (GateBDataPoint != 0) {
                // Data points map from 127..255 to 0..100 percent: 255 gives 100 and 191 gives 50;
                // a zero data point leaves displacement and height at 0, which leads to the
                // immediate alarm.
                GateBDisplacement = (GateBDataPoint - 127) * 100.0 / 128.0;
                // Gate height strings use 0..255, scaled to percent: "128" becomes about 50.2.
                GateBHeight = Double.parseDouble(passageway.getGateBHeight()) * 100 / 255;
            }
            //B波门内波高未超过B波门高度时直接报警
            if (GateBDisplacement - GateBHeight > 0) {
                if (GateADataPoint != 0) {
                    GateADisplacement = (GateADataPoint - 127) * 100.0 / 128.0;
                }
                if (passageway.getAlarmFunction() == 1) {
                    if (GateADisplacement - Double.parseDouble(passageway.getGateAHeight()) * 100 / 255 > 0) {
                        return true;
                    }
                } else if (passageway.getAlarmFunction() == 2) {
                    // Curve comparison runs only when some reference is set: for "AVG" curves a
                    // contrast value other than "0", otherwise a non-zero evaluation, quantitative
                    // or scrap line.
                    boolean CurveCheck = false;
                    if (curveCollectPoints.size() > 0) {
                        if (curveInfo.getCurveType().equals("AVG")) {
                            if (!curveInfo.getContrastCurveValue().equals("0") || !curveInfo.getContrastCurveValue1().equals("0") || !curveInfo.getContrastCurveValue2().equals("0")) {
                                CurveCheck = true;
                            } else {
                                CurveCheck = false;
                            }
                        } else {
                            if (curveInfo.getEvaluationLine() != 0 || curveInfo.getQuantitativeLine() != 0 || curveInfo.getScrapLine() != 0) {
                                CurveCheck = true;
                            } else {
                                CurveCheck = false;
                            }
                        }
                    }
                    if (CurveCheck) {
                        //A波门内波高
                        double GateHeight = GateADisplacement;
                        //根据横坐标的位置，获取到曲线的高度
                        double ava = (Double.parseDouble(passageway.getScanRange()) - Double.parseDouble(passageway.getPingYi())) / (DrawAreaWidth - 20);
                        int x = (int) (Double.parseDouble(GateAPositionValue) / ava);
                        double XCoordinateValue = backAndCurveView.getMinContrastCurveValueByX(x) * 100.0 / 255.0;
                        if (GateHeight - XCoordinateValue > 0) {
                            return true;
                        }
                    }
                }
                return false;
            }
            // Reached only when the B wave height does not exceed the B gate height.
            return true;
        } else {
            if (passageway.isGateAOpen() && passageway.isGateBOpen()) {
                return false;
            } else {
                // With the gates not both open, each gate with a non-zero data point is checked on
                // its own, against its gate height in mode 1 or against the curve at its position
                // in mode 2; the first one above raises the alarm.
                if (passageway.getAlarmFunction() == 1) {
                    if (GateADataPoint != 0) {
                        double GateADisplacement = GateADataPoint;
                        GateADisplacement = (GateADisplacement - 127) * 100.0 / 128.0;
                        if (GateADisplacement - Double.parseDouble(passageway.getGateAHeight()) * 100 / 255 > 0) {
                            return true;
                        }
                    }
                    if (GateBDataPoint != 0) {
                        double GateBDisplacement = GateBDataPoint;
                        GateBDisplacement = (GateBDisplacement - 127) * 100.0 / 128.0;
                        if (GateBDisplacement - Double.parseDouble(passageway.getGateBHeight()) * 100 / 255 > 0) {
                            return true;
                        }
                    }
                } else if (passageway.getAlarmFunction() == 2) {
                    double ava = (Double.parseDouble(passageway.getScanRange()) - Double.parseDouble(passageway.getPingYi())) / (DrawAreaWidth - 20);
                    if (GateADataPoint != 0) {
                        double GateADisplacement = GateADataPoint;
                        GateADisplacement = (GateADisplacement - 127) * 100.0 / 128.0;
                        int x = (int) (Double.parseDouble(GateAPositionValue) / ava);
                        double XCoordinateValue = backAndCurveView.getMinContrastCurveValueByX(x) * 100.0 / 255.0;
                        if (GateADisplacement - XCoordinateValue > 0) {
                            return true;
                        }
                    }
                    if (GateBDataPoint != 0) {
                        double GateBDisplacement = GateBDataPoint;
                        GateBDisplacement = (GateBDisplacement - 127) * 100.0 / 128.0;
                        int x = (int) (Double.parseDouble(GateBPositionValue) / ava);
                        double XCoordinateValue = backAndCurveView.getMinContrastCurveValueByX(x) * 100.0 / 255.0;
                        if (GateBDisplacement - XCoordinateValue > 0) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    //获取相对当量
    public static String GetRelativeEquivalent(BackAndCurveView backAndCurveView, long GateDataPoint, String PositionValue, boolean IsGateA) {
        // Stays empty for display type 1, for unlisted types, and for curve types when no curve
        // points exist or distance compensation is on.
        String RelativeEquivalent = "";
        if (passageway.getAmplitudeShowType() == 2) {//dB模式
            double Displacement = 0;
            Displacement = GateDataPoint;
            Displacement = (Displacement - 127) * 100.0 / 128.0;
            double GateHeight = 0.0;
            if (IsGateA) {
                GateHeight = Double.parseDouble(passageway.getGateAHeight()) * 100 / 255;
            } else {
                GateHeight = Double.parseDouble(passageway.getGateBHeight()) * 100 / 255;
            }
            // Decibel ratio of gate height to wave height, both in percent; height "128" (≈50.2)
            // against data point 191 (50) gives 20 * log10(1.004), shown as "0.0".
            RelativeEquivalent = df1.format(20 * Math.log10(GateHeight / Displacement));
        } else if (passageway.getAmplitudeShowType() != 1) {
            if (GlobalPublicVariable.curveCollectPoints.size() != 0) {
                if (!IsDistanceCompensation) {//未开启距离补偿
                    double b = (Double.parseDouble(passageway.getScanRange()) - Double.parseDouble(passageway.getPingYi())) / (DrawAreaWidth - 20);
                    // Positions more than 10 pixels' worth of range beyond the last curve point's
                    // X return "0".
                    if (Double.parseDouble(PositionValue) > Double.parseDouble(GlobalPublicVariable.curveCollectPoints.get(GlobalPublicVariable.curveCollectPoints.size() - 1).getX()) + (b * 10)) {
                        return "0";
                    }
                    if (passageway.getAmplitudeShowType() != 1) {
                        if (passageway.getAmplitudeShowType() == 3) {//RL
                            double Displacement = GateDataPoint;
                            Displacement = (Displacement - 127) * 100.0 / 128.0;
                            double ava = (Double.parseDouble(passageway.getScanRange()) - Double.parseDouble(passageway.getPingYi())) / (DrawAreaWidth - 20);
                            // Pixel index is floored from position / span per pixel, the same
                            // mapping that AlarmFunction truncates.
                            int x = (int) Math.floor(Double.parseDouble(PositionValue) / ava);
                            //定量线的值
                            double ReferenceValue = backAndCurveView.getQuantitativeCurveValueByX(x) * 100.0 / 255.0;
                            //相对当量 = 20 * log(定量线高度 / 当前波高)
                            RelativeEquivalent = df1.format(20 * Math.log10(ReferenceValue / Displacement));
                        } else if (passageway.getAmplitudeShowType() == 4) {//Φ
                            double Displacement = (GateDataPoint - 127) * 100.0 / 128.0;//当前波高的比值
                            double ava = (Double.parseDouble(passageway.getScanRange()) - Double.parseDouble(passageway.getPingYi())) / (DrawAreaWidth - 20);
                            //转换为实际值
                            double ReferenceValue = 0;
                            int HoleDiameter;
                            int x = (int) Math.floor(Double.parseDouble(PositionValue) / ava);
                            // Reference type 1 takes both the hole diameter and the curve value
                            // from the Φ2 variants of the view.
                            if (GlobalPublicVariable.curveInfo.getReferenceType() == 1) {
                                HoleDiameter = backAndCurveView.getHoleDiameterΦ2();
                                ReferenceValue = backAndCurveView.getCurveValueByXΦ2(x) * 100.0 / 255.0;
                            } else {
                                HoleDiameter = backAndCurveView.getHoleDiameter();
                                ReferenceValue = backAndCurveView.getCurveValueByX(x) * 100.0 / 255.0;
                            }
                            //计算当量孔径
                            RelativeEquivalent = df1.format(HoleDiameter / Math.sqrt(ReferenceValue / Displacement));
                        } else if (passageway.getAmplitudeShowType() == 5) {     //面积比较
                            double Displacement = (GateDataPoint - 127) * 100.0 / 128.0;//当前波高的比值
                            double ava = (Double.parseDouble(passageway.getScanRange()) - Double.parseDouble(passageway.getPingYi())) / (DrawAreaWidth - 20);
                            //转换为实际值
                            double ReferenceValue = 0;
                            int x = (int) Math.floor(Double.parseDouble(PositionValue) / ava);
                            // With a Φ4 curve present its contrast value is used directly;
                            // otherwise the reference curve value is shifted below.
                            if (backAndCurveView.CheckIsExitΦ4()) {   //Φ4存在
                                ReferenceValue = backAndCurveView.getContrastCurveValueByX(x) * 100.0 / 255.0;
                            } else {
                                if (GlobalPublicVariable.curveInfo.getReferenceType() == 1) {
                                    ReferenceValue = backAndCurveView.getCurveValueByXΦ2(x) * 100.0 / 255.0;
                                } else {
                                    ReferenceValue = backAndCurveView.getCurveValueByX(x) * 100.0 / 255.0;
                                }
                                //曲线转移
                                double ShiftDb = 40 * Math.log10(0.5);
                                ReferenceValue = Math.pow(10.0, Math.log10(ReferenceValue) - ShiftDb / 20);
                            }
                            RelativeEquivalent = df1.format(20 * Math.log10((ReferenceValue / Displacement)));
                        }
                    }

                }
            }
        }
        return RelativeEquivalent;
    }

    //自动校正
    public static void AutoAdjustment(String GateAPositionValue, long GateADataPoint, String GateAHeight, String GateBPositionValue, long GateBDataPoint, String GateBHeight) {
        // Each call does at most one correction step, so completing a correction takes at least
        // three calls: sound speed, then zero bias, then the completion report.
        if (IsProbeCorrectIng) {//当前处于校正状态
            if (System.currentTimeMillis() - LastSendOrderTime < 100) {//两次下发命令之间间隔 100毫秒
                return;
            }
            // Equal A and B data points give no usable gap, so only toast 2 is shown.
            if (GateADataPoint != GateBDataPoint) {
                if (System.currentTimeMillis() - StartProbeCorrectTime > 60 * 1000) {
                    globalListener.probeAdjustmentFail();
                    return;
                }
                //波高太低，无法校正
                if ((Double.parseDouble(GateAHeight) < 5) || (Double.parseDouble(GateBHeight) < 5)){
                    globalListener.toastShow(0);
                    IsWaveHeightTooLow = true;
                    return;
                }else {
                    IsWaveHeightTooLow = false;
                }
                //波速校正并未完成
                if (!IsSoundSpeedCorrectComplete) {
                    float ChangeAmount = 0;
                    //超前还是滞后
                    if (GateADataPoint > GateBDataPoint) {
                        // Speed = (CorrectEnd - CorrectStart) * 2 * 1000000 / (|A - B| * 10);
                        // start "25", end "50" and a gap of 500 points give 50000000 / 5000 =
                        // "10000.0".
                        ChangeAmount = (Float.parseFloat(passageway.getCorrectEnd()) - Float.parseFloat(passageway.getCorrectStart())) * 2 * 1000000 / ((GateADataPoint - GateBDataPoint) * 10);
                    } else {
                        ChangeAmount = (Float.parseFloat(passageway.getCorrectEnd()) - Float.parseFloat(passageway.getCorrectStart())) * 2 * 1000000 / ((GateBDataPoint - GateADataPoint) * 10);
                    }
                    CorrectOfSoundSpeed = df1.format(ChangeAmount);
                    // CorrectCalculation must run after CorrectOfSoundSpeed is set, since it reads
                    // the new speed to resend the sample count and ratio.
                    CorrectCalculation();
                    LastSendOrderTime = System.currentTimeMillis();
                    IsSoundSpeedCorrectComplete = true;
                    globalListener.showAdjustmentSoundVelocity(CorrectOfSoundSpeed);
                    return;
                }else {
                    // The zero-bias step waits at least 1000 ms after the last command before it
                    // runs.
                    if (System.currentTimeMillis() - LastSendOrderTime < 1000){
                        return;
                    }
                }
                //波速校正已完成
                if (GateADataPoint > GateBDataPoint) {
                    // This position-based value is kept only when zero bias is already complete;
                    // otherwise the branch below replaces it with a value from data points.
                    ZeroBiasChangeAmount = df1.format((Float.parseFloat(GateBPositionValue) - Float.parseFloat(passageway.getCorrectStart())) * 100);
                } else {
                    ZeroBiasChangeAmount = df1.format((Float.parseFloat(GateAPositionValue) - Float.parseFloat(passageway.getCorrectStart())) * 100);
                }
                //零偏校正已完成
                if (IsZeroBiasCorrectComplete) {
                    // Completion turns off fully automatic gain on the channel, then reports toast
                    // 1 and probeAdjustmentComplete.
                    IsProbeCorrectIng = false;
                    passageway.setFullyAutomaticGain(false);
                    globalListener.toastShow(1);
                    globalListener.probeAdjustmentComplete();
                }else {
                    if (GateADataPoint > GateBDataPoint) {
                        // Earlier data point minus the A-B gap: A = 300 and B = 500 give 300 - 200
                        // = 100.
                        ZeroBiasChangeAmount = df1.format((float) (GateBDataPoint - (GateADataPoint - GateBDataPoint)));
                    } else {
                        ZeroBiasChangeAmount = df1.format((float) (GateADataPoint - (GateBDataPoint - GateADataPoint)));
                    }
                    // The new change is added to the running total and clamped at 0, so command
                    // 0xDC never carries a negative count.
                    double ZeroCount = Double.parseDouble(ZeroBiasChangeAmount) + Double.parseDouble(CorrectZeroBias);
                    if (ZeroCount < 0){
                        ZeroCount = 0;
                    }
                    sendOrder((byte) 0xDC, ByteUtil.int2Bytes3((int) ZeroCount));
                    LastSendOrderTime = System.currentTimeMillis();
                    CorrectZeroBias = df2.format(ZeroCount);
                    IsZeroBiasCorrectComplete = true;
                    if (!CorrectZeroBias.equals("0")) {
                        // Shown divided by 100 with two decimals, so a total of 100 displays as
                        // "1.00".
                        globalListener.showAdjustmentZeroBias(df2.format(Double.parseDouble(CorrectZeroBias) / 100));
                    } else {
                        globalListener.showAdjustmentZeroBias("0");
                    }
                }
            } else {
                globalListener.toastShow(2);
            }
        }
    }

    //根据扫查轴当前选中显示不同
    public static Double GetShowValueByXAxisType(String value) {
        // Empty input returns 0.0 before any parsing; other strings must parse as numbers.
        double returnValue = 0;
        if (value.equals(""))
            return 0.0;
        // X axis "H" scales by the cosine of the probe angle, "L" by the sine, and any other type
        // returns the value unchanged; 100 at 60 degrees gives 50 for "H" and about 86.6 for "L".
        if (passageway.getXAxisType().equals("H")) {
            double angle = Math.cos(Math.toRadians(Double.parseDouble(passageway.getProbeAngle())));
            returnValue = Double.parseDouble(value) * angle;
        } else if (passageway.getXAxisType().equals("L")) {
            double angle = Math.sin(Math.toRadians(Double.parseDouble(passageway.getProbeAngle())));
            returnValue = Double.parseDouble(value) * angle;
        } else {
            returnValue = Double.parseDouble(value);
        }
        return returnValue;
    }

    //替换View
    public static boolean replaceView(ViewGroup parentView, View childView) {
        // Clears the parent and adds the child with default layout parameters; it returns false
        // and changes nothing if either view is null or the child is already in this parent.
        return addView(parentView, childView, null, true);
    }

    public static boolean addView(ViewGroup parentView, View childView, ViewGroup.LayoutParams layoutParams, boolean isRemoveChild) {
        // The already-a-child check prevents removeAllViews from detaching the very view being
        // added.
        if (parentView == null || childView == null || childView.getParent() == parentView) {
            return false;
        }
        if (isRemoveChild) {
            parentView.removeAllViews();
        }
        // Detaching from any current parent first avoids the IllegalStateException Android throws
        // when adding a view that already has a parent.
        removeView(childView);
        if (layoutParams != null) {
            parentView.addView(childView, layoutParams);
        } else {
            parentView.addView(childView);
        }
        return true;
    }

    public static void removeView(View view) {
        // Null views, views with no parent and parents that are not ViewGroups are ignored; other
        // exceptions are printed and swallowed.
        if (view == null) {
            return;
        }
        try {
            ViewParent viewParent = view.getParent();
            if (viewParent == null) {
                return;
            }
            if (!(viewParent instanceof ViewGroup)) {
                return;
            }
            ViewGroup parentView = (ViewGroup) viewParent;
            parentView.removeView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //特殊符号过滤
    public static String stringFilter(String str) throws PatternSyntaxException {
        // Keeps only ASCII letters, digits and CJK ideographs in U+4E00..U+9FA5; everything else,
        // spaces included, is removed, so "ab-12 中文!" becomes "ab12中文".
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();//将特殊字符替换为空,并去除首尾空格
    }
}
