/*
 * Holds one channel's curve settings: curve type, reference type, hole sizes, two reference-line
 * values, attenuation and three sensitivity-line levels. The measured quantities are stored as
 * strings, while the reference type and line levels are ints. Defaults come from the field
 * initializers, and init() restores the same values, so any change to one set of defaults must be
 * made in the other too.
 */
package com.lorraren.ut3adevicelib.bean;

public class CurveInfo {
    /**
     * 通道id
     */
    private long PassagewayId;
    /**
     * 曲线类型 DAC / AVG
     * Distance Amplitude Curve - 距离-波幅/弧波-波幅   ----就是以前的DAC
     * Φ2 Φ3 Φ∞
     * Distance Amplitude Curve / Arc Wave Curve
     * DAC / AWC
     * Distance Amplitude Curve /
     * Area Wave Curve
     * DAC / AWC
     * Amplitude Wave Curve
     * AVG
     */
    private String CurveType = "AVG";
    /**
     * 参考基准
     */
    private int ReferenceType = -1;
    /**
     * 曲线参数
     */
    /**
     * 通孔直径，单位：0.1mm
     *
     */
    private String HoleDiameter = "0";
    /**
     * 对比孔孔径
     *
     */
    private String ContrastCurveValue = "0";
    /**
     * 参考线
     * 1线/Φ2线/当量线  DAC/AVG/AWC
     * 1线的值为dB值（0.1），0~800
     *
     */
    private String ContrastCurveValue1 = "0";
    /**
     * 2线/φ3线  DAC/AWC
     * 2线的值为dB值（0.1），0~800
     *
     */
    private String ContrastCurveValue2 = "0";
    /**
     * 衰减系数（dB/m）
     *
     */
    private String Attenuation = "0";


    /**
     * 评定灵敏度
     */
    private int EvaluationLine = 0;
    /**
     * 定量灵敏度
     */
    private int QuantitativeLine = 0;
    /**
     * 判废灵敏度
     */
    private int ScrapLine = 0;

    /**
     * Resets every setting to its field default but leaves PassagewayId unchanged, so after a
     * reset the object still refers to the same channel.
     */
    public void init() {
        this.CurveType = "AVG";
        // -1 is the ReferenceType default both here and in the field initializer.
        this.ReferenceType = -1;
        this.HoleDiameter = "0";
        this.ContrastCurveValue = "0";
        this.ContrastCurveValue1 = "0";
        this.ContrastCurveValue2 = "0";
        this.Attenuation = "0";

        this.EvaluationLine = 0;
        this.QuantitativeLine = 0;
        this.ScrapLine = 0;
    }

    public void setPassagewayId(long passagewayId) {
        PassagewayId = passagewayId;
    }

    public String getCurveType() {
        return CurveType;
    }

    public void setCurveType(String curveType) {
        CurveType = curveType;
    }

    public int getReferenceType() {
        return ReferenceType;
    }

    public void setReferenceType(int referenceType) {
        ReferenceType = referenceType;
    }

    /**
     * The value is in 0.1 mm units, so "20" means 2.0 mm. Callers must parse the string
     * themselves.
     */
    public String getHoleDiameter() {
        return HoleDiameter;
    }

    public void setHoleDiameter(String holeDiameter) {
        HoleDiameter = holeDiameter;
    }

    public String getContrastCurveValue() {
        return ContrastCurveValue;
    }

    public void setContrastCurveValue(String contrastCurveValue) {
        ContrastCurveValue = contrastCurveValue;
    }

    /**
     * The value is in 0.1 dB steps, so "350" means 35.0 dB, and the documented range 0–800 covers
     * 0 to 80.0 dB. It comes back as a string that callers must parse.
     */
    public String getContrastCurveValue1() {
        return ContrastCurveValue1;
    }

    public void setContrastCurveValue1(String contrastCurveValue1) {
        ContrastCurveValue1 = contrastCurveValue1;
    }

    public String getContrastCurveValue2() {
        return ContrastCurveValue2;
    }

    public void setContrastCurveValue2(String contrastCurveValue2) {
        ContrastCurveValue2 = contrastCurveValue2;
    }

    /**
     * Returned as a string in dB/m, defaulting to "0".
     */
    public String getAttenuation() {
        return Attenuation;
    }

    public void setAttenuation(String attenuation) {
        Attenuation = attenuation;
    }

    /**
     * The three sensitivity levels are plain ints that default to 0, and init() resets them to 0
     * as well.
     */
    public int getEvaluationLine() {
        return EvaluationLine;
    }

    public void setEvaluationLine(int evaluationLine) {
        EvaluationLine = evaluationLine;
    }

    public int getQuantitativeLine() {
        return QuantitativeLine;
    }

    public void setQuantitativeLine(int quantitativeLine) {
        QuantitativeLine = quantitativeLine;
    }

    public int getScrapLine() {
        return ScrapLine;
    }

    public void setScrapLine(int scrapLine) {
        ScrapLine = scrapLine;
    }
}
