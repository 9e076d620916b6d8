/*
 * Holds the settings of one inspection channel as a mutable, serializable bean: probe, pulse,
 * gain, gate A and B, calibration and report values. The named constructor fills in a complete
 * default channel. The no-argument constructor leaves every field at its Java default. Most
 * numeric settings are kept as strings, and no method here parses, checks or links them; each
 * setter just stores what it is given. The two GateInfo references start null, and toString prints
 * them as null until they are set.
 */
package com.lorraren.ut3adevicelib.bean;

import java.io.Serializable;

/*****************************************************************************************
 * @内容：通道
 ****************************************************************************************/
public class Passageway implements Serializable {

    /**
     * Leaves all fields at Java defaults: strings and gate info null, ints 0, booleans false. So
     * JianBoType is 0 here but 2 from the named constructor, ADC is false here but true there, and
     * every string getter returns null until its setter is called.
     */
    public Passageway() {

    }

    //通道名称
    private String PassagewayName;
    // 是否被选中
    private boolean IsSelected;
    // 是否使用
    private boolean IsUsed;
    //是否锁定
    private boolean IsLocked;
    //检测范围
    private String ScanRange;
    //工件厚度
    private String WorkpieceThickness;
    //基本增益
    private String BasicGain;
    //补偿增益
    private String BuChangGain;
    //增益
    private String Gain;
    //平移
    private String PingYi;
    //移值
    private String YiZhi;
    //0普通探头 1屈膝探头
    private int ProbeType;
    //  探头的外形 0 矩形   1    C     2    D   3    I     4    J
    //五种外形  默认为矩形方式
    private int ProbeShapeType;
    // 横轴类型  S  PW  PL
    private String XAxisType;
    //探头频率(MHz)
    private String ProbeRate;
    //0 无标准 1横孔标准 2 3mm平底标准 3 5mm平底标准
    private String ProbeStandards;
    // 63.4度
    private String ProbeAngle;
    //脉冲电压 200V
    private String PulseVoltage;
    //匹配电阻 200R
    private String PiPeiDianZu;
    // 0.单晶方式 1.双晶方式 2.收发方式
    private int JianBoType;
    // 脉冲宽度 200ns
    private String PulseWidth;
    // 检波时接受频率
    private String TLV5617;
    //声速
    private String SoundVelocity;
    /**
     * CorrectStart, CorrectEnd and TheFrontLength are plain strings with no unit attached. The
     * named constructor sets them to "50", "100" and "0.0", and nothing in the class relates them
     * to each other or to ScanRange.
     */
    private String CorrectStart;
    private String CorrectEnd;
    private String TheFrontLength;
    //零偏距离
    private String ZeroBias;
    // K值
    private String K;
    //晶片直径
    private String Aperture;
    private String Depth;
    private int YaSuoBiInteger;
    private String YaSuoBiDecimal;
    //采集总数据量
    private int TotalData;
    // 抑制
    private boolean ADC;
    // GATE A
    private boolean GateAOpen;
    /**
     * The start, width and height strings sit beside GateAInfo as separate values. Setting one
     * does not update the other, so code that changes gate A must write both if it wants them to
     * agree.
     */
    private String GateAStart;
    private String GateAWidth;
    private String GateAHeight;
    // 设置门A的信息
    private GateInfo GateAInfo;

    // GATE B是否打开
    private boolean GateBOpen;
    /**
     * Gate B keeps the same split as gate A: three strings plus GateBInfo, with no method keeping
     * them in step.
     */
    private String GateBStart;
    private String GateBWidth;
    private String GateBHeight;
    // 设置门B的信息
    private GateInfo GateBInfo;

    private boolean CurveIsShow;
    //0-100 表示像素从0—100
    private int AutoGainSettingValue;
    //探头是否已经校准  默认为false
    private boolean ProbeIsCalibrated;
    /**
     * KIsCalibrated is a separate flag from ProbeIsCalibrated. Both start false, and no method
     * sets one from the other.
     */
    private boolean KIsCalibrated;
    private boolean FullyAutomaticGain;
    private String SurfaceGain;
    // 显示幅度的方式
    private int AmplitudeShowType;
    private String CheckPersonnel;
    //是否是B扫描状态
    private boolean IsBScanning;
    //报警功能
    private int AlarmFunction;
    private String SensitivityMargin;
    private String DynamicRange;
    private String VerticalLinearity;
    private String HorizontalLinearity;
    private String Resolution;

    /**
     * 入口参数：通道名称
     */
    public Passageway(String passagewayName) {
        // Only the name comes from the caller; any string, null included, is stored as given, and
        // every other field below gets a fixed default.
        PassagewayName = passagewayName;
        // 收发模式
        JianBoType = 2;
        //默认通道没有使用,探头也没有校准
        IsUsed = false;
        // IsSelected and IsLocked are not assigned anywhere in this constructor, so a new channel
        // starts unselected and unlocked from the field defaults.
        ProbeIsCalibrated = false;
        KIsCalibrated = false;
        FullyAutomaticGain = false;

        //检测范围(mm)
        ScanRange = "200.0";
        //工件厚度(mm)
        WorkpieceThickness = "6";

        //基本增益(db)
        BasicGain = "30.0";
        //补偿增益(db)
        BuChangGain = "0.0";
        //增益(db)
        Gain = "30.0";
        //平移
        PingYi = "0.0";
        //移值
        YiZhi = "0";
        // 0普通探头 1屈膝探头
        ProbeType = 0;
        //探头的外形 0 矩形   1    C     2    D   3    I     4    J
        //五种外形  默认为矩形方式
        ProbeShapeType = 0;
        // 横轴类型  S  PW  PL
        XAxisType = "S";
        //2.5MHz
        ProbeRate = "2.5";
        //0 无标准 1横孔标准 2 3mm平底标准 3 5mm平底标准
        ProbeStandards = "0";
        //63.4度
        ProbeAngle = "63.4";
        //脉冲电压(V)
        PulseVoltage = "200V";
        //匹配电阻(Ω)
        PiPeiDianZu = "200Ω";
        //脉冲宽度(ns)
        PulseWidth = "200ns";
        // PulseVoltage, PiPeiDianZu and PulseWidth defaults carry unit text ("200V", "200Ω",
        // "200ns"), while this value and the other numeric strings are bare numbers. Any code that
        // parses these settings must handle both forms.
        TLV5617 = "0.375";
        //声速(m/s)
        SoundVelocity = "5940";
        CorrectStart = "50";
        CorrectEnd = "100";
        TheFrontLength = "0.0";
        //零偏距离
        ZeroBias = "0.0";
        // K值
        K = "2.0";
        //晶片直径(mm)
        Aperture = "50.0";
        Depth = "30.0";
        // YaSuoBi is split into an int part (10) and a string part ("400"). Nothing in this class
        // combines them, so a reader needs both getters.
        YaSuoBiInteger = 10;
        YaSuoBiDecimal = "400";
        // 总共采集数据量
        TotalData = 3389;

        // Starts enabled here, whereas the no-argument constructor leaves it false.
        ADC = true;

        // Gate A starts open and gate B closed. GateAInfo and GateBInfo are not set here, so a new
        // channel's only gate values are these strings.
        GateAOpen = true;
        GateAStart = "50";
        GateAWidth = "40";
        //梯形波高度
        GateAHeight = "127";

        GateBOpen = false;
        GateBStart = "100";
        GateBWidth = "40";
        //梯形波高度
        GateBHeight = "127";

        CurveIsShow = false;
        //0-100 表示像素从0—100
        AutoGainSettingValue = 80;
        SurfaceGain = "0";
        // 显示幅度的方式
        AmplitudeShowType = 1;
        //检验人员
        CheckPersonnel = "";

        IsBScanning = false;
        //报警功能
        AlarmFunction = 0;
        // These five start as empty strings rather than null, so toString shows them as '' for a
        // channel built this way.
        SensitivityMargin = "";
        DynamicRange = "";
        VerticalLinearity = "";
        HorizontalLinearity = "";
        Resolution = "";
    }

    /**
     * 通道名称
     */
    public String getPassagewayName() {
        return PassagewayName;
    }

    /**
     * Stores the name with no null or duplicate check; this class does nothing to stop two
     * channels sharing one name.
     */
    public void setPassagewayName(String value) {
        this.PassagewayName = value;
    }

    /**
     * 是否被选中
     */
    public boolean isSelected() {
        return IsSelected;
    }

    public void setSelected(boolean value) {
        this.IsSelected = value;
    }

    /**
     * 是否启用
     */
    public boolean isUsed() {
        return IsUsed;
    }

    public void setUsed(boolean value) {
        this.IsUsed = value;
    }

    /**
     * 是否锁定
     */
    public boolean isLocked() {
        return IsLocked;
    }

    public void setLocked(boolean value) {
        this.IsLocked = value;
    }

    /**
     * 检测范围(mm)
     */
    public String getScanRange() {
        return ScanRange;
    }

    /**
     * No parsing or range check happens here, so a non-numeric, empty or negative value is stored
     * unchanged.
     */
    public void setScanRange(String value) {
        this.ScanRange = value;
    }

    /**
     * 工件厚度(mm)
     */
    public String getWorkpieceThickness() {
        return WorkpieceThickness;
    }

    public void setWorkpieceThickness(String value) {
        this.WorkpieceThickness = value;
    }

    /**
     * 基本增益(db)
     */
    public String getBasicGain() {
        return BasicGain;
    }

    public void setBasicGain(String value) {
        this.BasicGain = value;
    }

    /**
     * 补偿增益(db)
     */
    public String getBuChangGain() {
        return BuChangGain;
    }

    public void setBuChangGain(String value) {
        this.BuChangGain = value;
    }

    /**
     * 增益值(基本增益+补偿增益)
     */
    public String getGain() {
        return Gain;
    }

    /**
     * Gain is stored on its own: setBasicGain and setBuChangGain do not recompute it. Keeping it
     * equal to their sum (30.0 + 0.0 = 30.0 for the defaults) is left to the caller.
     */
    public void setGain(String value) {
        this.Gain = value;
    }

    /**
     * 平移
     */
    public String getPingYi() {
        return PingYi;
    }

    public void setPingYi(String value) {
        this.PingYi = value;
    }

    public String getYiZhi() {
        return YiZhi;
    }

    public void setYiZhi(String value) {
        this.YiZhi = value;
    }

    /**
     * 0普通探头 1屈膝探头
     */
    public int getProbeType() {
        return ProbeType;
    }

    /**
     * Any int is accepted; values other than 0 and 1 are stored unchanged.
     */
    public void setProbeType(int value) {
        this.ProbeType = value;
    }

    /**
     * 探头的外形 0 矩形   1    C     2    D   3    I     4    J 五种外形
     * 默认为矩形方式
     */
    public int getProbeShapeType() {
        return ProbeShapeType;
    }

    /**
     * No bounds check: values outside 0–4 are stored as given, and the default from the named
     * constructor is 0.
     */
    public void setProbeShapeType(int value) {
        this.ProbeShapeType = value;
    }

    /**
     * 横轴类型   S  PW  PL
     */
    public String getXAxisType(){
        return XAxisType;
    }

    /**
     * Any string is stored; nothing restricts it to S, PW or PL, and the default is "S".
     */
    public void setXAxisType(String value) {
        XAxisType = value;
    }

    /**
     * 探头频率(MHz)
     */
    public String getProbeRate() {
        return ProbeRate;
    }

    public void setProbeRate(String value) {
        this.ProbeRate = value;
    }

    /**
     * 探头标准 0无标准  1横孔RB-2   2 3mm平底SC-3   标准2——5mm平底SC-5
     */
    public String getProbeStandards() {
        return ProbeStandards;
    }

    /**
     * Kept as a string code rather than an int, so comparisons must use string equality; for
     * example, the default is "0", not 0.
     */
    public void setProbeStandards(String value) {
        this.ProbeStandards = value;
    }

    /**
     * 探头角度
     */
    public String getProbeAngle() {
        return ProbeAngle;
    }

    public void setProbeAngle(String value) {
        this.ProbeAngle = value;
    }

    /**
     * 脉冲电压(V)
     */
    public String getPulseVoltage() {
        return PulseVoltage;
    }

    /**
     * Stores whatever text is passed, with or without a unit suffix; the default keeps one
     * ("200V").
     */
    public void setPulseVoltage(String value) {
        this.PulseVoltage = value;
    }

    /**
     * 匹配电阻(Ω)
     */
    public String getPiPeiDianZu() {
        return PiPeiDianZu;
    }

    public void setPiPeiDianZu(String value) {
        this.PiPeiDianZu = value;
    }

    /**
     * 检波方式
     */
    public int getJianBoType() {
        return JianBoType;
    }

    /**
     * Accepts any int; the named constructor sets 2 and the no-argument constructor leaves 0.
     */
    public void setJianBoType(int value) {
        this.JianBoType = value;
    }

    /**
     * 脉冲宽度(ns)
     */
    public String getPulseWidth() {
        return PulseWidth;
    }

    public void setPulseWidth(String value) {
        this.PulseWidth = value;
    }

    public String getTLV5617() {
        return TLV5617;
    }

    public void setTLV5617(String value) {
        this.TLV5617 = value;
    }

    /**
     * 声速(m/s)
     */
    public String getSoundVelocity() {
        return SoundVelocity;
    }

    public void setSoundVelocity(String value) {
        this.SoundVelocity = value;
    }

    public String getCorrectStart() {
        return CorrectStart;
    }

    public void setCorrectStart(String value) {
        this.CorrectStart = value;
    }

    public String getCorrectEnd() {
        return CorrectEnd;
    }

    public void setCorrectEnd(String value) {
        this.CorrectEnd = value;
    }

    public String getTheFrontLength() {
        return TheFrontLength;
    }

    public void setTheFrontLength(String value) {
        this.TheFrontLength = value;
    }

    /**
     * 零偏距
     */
    public String getZeroBias() {
        return ZeroBias;
    }

    public void setZeroBias(String value) {
        this.ZeroBias = value;
    }

    /**
     * K值
     */
    public String getK() {
        return K;
    }

    public void setK(String value) {
        this.K = value;
    }

    /**
     * 晶片直径(mm)
     */
    public String getAperture() {
        return Aperture;
    }

    public void setAperture(String value) {
        this.Aperture = value;
    }

    public String getDepth() {
        return Depth;
    }

    public void setDepth(String value) {
        this.Depth = value;
    }

    public int getYaSuoBiInteger() {
        return YaSuoBiInteger;
    }

    public void setYaSuoBiInteger(int value) {
        this.YaSuoBiInteger = value;
    }

    public String getYaSuoBiDecimal() {
        return YaSuoBiDecimal;
    }

    public void setYaSuoBiDecimal(String value) {
        this.YaSuoBiDecimal = value;
    }

    /**
     * 总共收集的数据量
     */
    public int getTotalData() {
        return TotalData;
    }

    /**
     * Accepts any int, including zero or negative; the named constructor's default is 3389.
     */
    public void setTotalData(int value) {
        this.TotalData = value;
    }

    public boolean isADC() {
        return ADC;
    }

    public void setADC(boolean value) {
        this.ADC = value;
    }

    /**
     * A波门是否打开
     */
    public boolean isGateAOpen() {
        return GateAOpen;
    }

    public void setGateAOpen(boolean value) {
        this.GateAOpen = value;
    }

    public String getGateAStart() {
        return GateAStart;
    }

    public void setGateAStart(String value) {
        this.GateAStart = value;
    }

    public String getGateAWidth() {
        return GateAWidth;
    }

    public void setGateAWidth(String value) {
        this.GateAWidth = value;
    }

    public String getGateAHeight() {
        return GateAHeight;
    }

    public void setGateAHeight(String value) {
        this.GateAHeight = value;
    }

    public GateInfo getGateAInfo() {
        return GateAInfo;
    }

    /**
     * Stores the reference as given, so later changes to that GateInfo object show through this
     * channel. Null is allowed, and toString prints it as null.
     */
    public void setGateAInfo(GateInfo info){
        GateAInfo = info;
    }

    /**
     * B波门是否打开
     */
    public boolean isGateBOpen() {
        return GateBOpen;
    }

    public void setGateBOpen(boolean value) {
        this.GateBOpen = value;
    }

    public String getGateBStart() {
        return GateBStart;
    }

    public void setGateBStart(String value) {
        this.GateBStart = value;
    }

    public String getGateBWidth() {
        return GateBWidth;
    }

    public void setGateBWidth(String value) {
        this.GateBWidth = value;
    }

    public String getGateBHeight() {
        return GateBHeight;
    }

    public void setGateBHeight(String value) {
        this.GateBHeight = value;
    }

    public GateInfo getGateBInfo() {
        return GateBInfo;
    }

    /**
     * Same as gate A: the reference is kept as passed, and null is allowed.
     */
    public void setGateBInfo(GateInfo info){
        GateBInfo = info;
    }


    /**
     * 是否绘制DAC曲线
     */
    public boolean isCurveIsShow() {
        return CurveIsShow;
    }

    public void setCurveIsShow(boolean value) {
        this.CurveIsShow = value;
    }

    /**
     * 自动增益设置值
     */
    public int getAutoGainSettingValue() {
        return AutoGainSettingValue;
    }

    /**
     * No clamping: values outside the 0–100 range given in the field comment are stored unchanged;
     * the default is 80.
     */
    public void setAutoGainSettingValue(int value) {
        this.AutoGainSettingValue = value;
    }

    /**
     * 探头是否已经校准
     */
    public boolean isProbeIsCalibrated() {
        return ProbeIsCalibrated;
    }

    /**
     * Independent of setKIsCalibrated; setting one leaves the other as it was.
     */
    public void setProbeIsCalibrated(boolean value) {
        this.ProbeIsCalibrated = value;
    }

    /**
     * K是否校准过
     */
    public boolean isKIsCalibrated() {
        return KIsCalibrated;
    }

    public void setKIsCalibrated(boolean value) {
        this.KIsCalibrated = value;
    }

    /**
     * 是否已进入全自动增益模式
     */
    public boolean isFullyAutomaticGain() {
        return FullyAutomaticGain;
    }

    public void setFullyAutomaticGain(boolean value) {
        this.FullyAutomaticGain = value;
    }

    /**
     * 表面增益
     */
    public String getSurfaceGain() {
        return SurfaceGain;
    }

    public void setSurfaceGain(String value) {
        this.SurfaceGain = value;
    }

    /**
     * 显示幅度的方式
     */
    public int getAmplitudeShowType() {
        return AmplitudeShowType;
    }

    public void setAmplitudeShowType(int value) {
        this.AmplitudeShowType = value;
    }

    /**
     * 检测人员
     */
    public String getCheckPersonnel() {
        return CheckPersonnel;
    }

    /**
     * Null is accepted here, though the named constructor starts the field as an empty string.
     */
    public void setCheckPersonnel(String value) {
        this.CheckPersonnel = value;
    }

    /**
     * 是否是B扫描状态
     */
    public boolean isBScanning() {
        return IsBScanning;
    }

    public void setBScanning(boolean value) {
        this.IsBScanning = value;
    }

    /**
     * 报警功能
     */
    public int getAlarmFunction() {
        return AlarmFunction;
    }

    /**
     * Any int is stored; the named constructor starts it at 0.
     */
    public void setAlarmFunction(int value) {
        this.AlarmFunction = value;
    }

    public String getSensitivityMargin() {
        return SensitivityMargin;
    }

    public void setSensitivityMargin(String value) {
        this.SensitivityMargin = value;
    }

    public String getDynamicRange() {
        return DynamicRange;
    }

    public void setDynamicRange(String value) {
        this.DynamicRange = value;
    }

    public String getVerticalLinearity() {
        return VerticalLinearity;
    }

    public void setVerticalLinearity(String value) {
        this.VerticalLinearity = value;
    }

    public String getHorizontalLinearity() {
        return HorizontalLinearity;
    }

    public void setHorizontalLinearity(String value) {
        this.HorizontalLinearity = value;
    }

    public String getResolution() {
        return Resolution;
    }

    public void setResolution(String value) {
        this.Resolution = value;
    }

    /**
     * Lists every field in declaration order. String fields are wrapped in single quotes and
     * numbers and booleans are not, so a null string shows as 'null' inside quotes.
     */
    @Override
    public String toString() {
        // Each GateInfo is printed through its own toString only when non-null; otherwise the
        // literal null is appended, so this never throws for a missing gate.
        return "Passageway{" +
                "PassagewayName='" + PassagewayName + '\'' +
                ", IsSelected=" + IsSelected +
                ", IsUsed=" + IsUsed +
                ", IsLocked=" + IsLocked +
                ", ScanRange='" + ScanRange + '\'' +
                ", WorkpieceThickness='" + WorkpieceThickness + '\'' +
                ", BasicGain='" + BasicGain + '\'' +
                ", BuChangGain='" + BuChangGain + '\'' +
                ", Gain='" + Gain + '\'' +
                ", PingYi='" + PingYi + '\'' +
                ", YiZhi='" + YiZhi + '\'' +
                ", ProbeType=" + ProbeType +
                ", ProbeShapeType=" + ProbeShapeType +
                ", XAxisType='" + XAxisType + '\'' +
                ", ProbeRate='" + ProbeRate + '\'' +
                ", ProbeStandards='" + ProbeStandards + '\'' +
                ", ProbeAngle='" + ProbeAngle + '\'' +
                ", PulseVoltage='" + PulseVoltage + '\'' +
                ", PiPeiDianZu='" + PiPeiDianZu + '\'' +
                ", JianBoType=" + JianBoType +
                ", PulseWidth='" + PulseWidth + '\'' +
                ", TLV5617='" + TLV5617 + '\'' +
                ", SoundVelocity='" + SoundVelocity + '\'' +
                ", CorrectStart='" + CorrectStart + '\'' +
                ", CorrectEnd='" + CorrectEnd + '\'' +
                ", TheFrontLength='" + TheFrontLength + '\'' +
                ", ZeroBias='" + ZeroBias + '\'' +
                ", K='" + K + '\'' +
                ", Aperture='" + Aperture + '\'' +
                ", Depth='" + Depth + '\'' +
                ", YaSuoBiInteger=" + YaSuoBiInteger +
                ", YaSuoBiDecimal='" + YaSuoBiDecimal + '\'' +
                ", TotalData=" + TotalData +
                ", ADC=" + ADC +
                ", GateAOpen=" + GateAOpen +
                ", GateAStart='" + GateAStart + '\'' +
                ", GateAWidth='" + GateAWidth + '\'' +
                ", GateAHeight='" + GateAHeight + '\'' +
                ", GateAInfo=" + (GateAInfo != null ? GateAInfo.toString() : null) +
                ", GateBOpen=" + GateBOpen +
                ", GateBStart='" + GateBStart + '\'' +
                ", GateBWidth='" + GateBWidth + '\'' +
                ", GateBHeight='" + GateBHeight + '\'' +
                ", GateBInfo=" + (GateBInfo != null ? GateBInfo.toString() : null) +
                ", CurveIsShow=" + CurveIsShow +
                ", AutoGainSettingValue=" + AutoGainSettingValue +
                ", ProbeIsCalibrated=" + ProbeIsCalibrated +
                ", KIsCalibrated=" + KIsCalibrated +
                ", FullyAutomaticGain=" + FullyAutomaticGain +
                ", SurfaceGain='" + SurfaceGain + '\'' +
                ", AmplitudeShowType=" + AmplitudeShowType +
                ", CheckPersonnel='" + CheckPersonnel + '\'' +
                ", IsBScanning=" + IsBScanning +
                ", AlarmFunction=" + AlarmFunction +
                ", SensitivityMargin='" + SensitivityMargin + '\'' +
                ", DynamicRange='" + DynamicRange + '\'' +
                ", VerticalLinearity='" + VerticalLinearity + '\'' +
                ", HorizontalLinearity='" + HorizontalLinearity + '\'' +
                ", Resolution='" + Resolution + '\'' +
                '}';
    }
}
