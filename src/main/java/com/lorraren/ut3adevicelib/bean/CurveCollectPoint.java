/*
 * Represents one collected point of a measured curve for a channel: curve type, gain, hole depth,
 * distance X, amplitude Y and the gain-corrected wave heights, all kept as strings. The copy
 * constructor duplicates a point through its setters. compareTo orders points by the numeric value
 * of X, so a list of points can be sorted by distance. Only FixedGain has a default ("0.0"); the
 * other strings start as null.
 */
package com.lorraren.ut3adevicelib.bean;

public class CurveCollectPoint implements Comparable<CurveCollectPoint> {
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
    private String CurveType;
    /**
     * dB值
     */
    private String Gain;
    /**
     * 任意孔深
     */
    private String HoleDepth;
    /**
     * 距离
     */
    private String X;
    /**
     * 波幅
     */
    private String Y;
    /**
     * 自适应门的固定增益的值，当门检测到波之后，此处存固定增益值。用这个固定增益校准X轴上不在当前点的点
     */
    private String FixedGain = "0.0";

    /**
     * 任意孔深x轴消除dB影响后的值
     */
    private String WaveHeight;
    /**
     * 任意孔深y轴上的值
     */
    private String WaveHeightWithFixedGain;

    /**
     * 缺陷当量 / 长度
     */
    private String Φ2FixedGain;
    /**
     * Like Φ2FixedGain, this field is set only through its own setter, and the copy constructor
     * does not carry it over.
     */
    private String Φ2WaveHeightWithFixedGain;

    /**
     * Leaves every string null except FixedGain.
     */
    public CurveCollectPoint() {

    }

    /**
     * 克隆
     *
     * @param src 被复制的点
     */
    public CurveCollectPoint(CurveCollectPoint src) {
        // Copies nine values through the setters. Because String is immutable, later changes to
        // one point do not affect the other. The two Φ2 fields are not copied and stay null in the
        // new point.
        this.setPassagewayId(src.getPassagewayId());
        this.setCurveType(src.getCurveType());
        this.setGain(src.getGain());
        this.setWaveHeight(src.getWaveHeight());
        this.setHoleDepth(src.getHoleDepth());
        this.setX(src.getX());
        this.setY(src.getY());
        this.setFixedGain(src.getFixedGain());
        this.setWaveHeightWithFixedGain(src.getWaveHeightWithFixedGain());
    }

    public long getPassagewayId() {
        return PassagewayId;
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

    public String getGain() {
        return Gain;
    }

    public void setGain(String gain) {
        Gain = gain;
    }

    public String getHoleDepth() {
        return HoleDepth;
    }

    public void setHoleDepth(String holeDepth) {
        HoleDepth = holeDepth;
    }

    public String getX() {
        return X;
    }

    public void setX(String x) {
        X = x;
    }

    public String getY() {
        return Y;
    }

    public void setY(String y) {
        Y = y;
    }

    public String getFixedGain() {
        return FixedGain;
    }

    public void setFixedGain(String fixedGain) {
        FixedGain = fixedGain;
    }

    public String getWaveHeight() {
        return WaveHeight;
    }

    public void setWaveHeight(String waveHeight) {
        WaveHeight = waveHeight;
    }

    public String getWaveHeightWithFixedGain() {
        return WaveHeightWithFixedGain;
    }

    public void setWaveHeightWithFixedGain(String waveHeightWithFixedGain) {
        WaveHeightWithFixedGain = waveHeightWithFixedGain;
    }

    public String getΦ2FixedGain() {
        return Φ2FixedGain;
    }

    public void setΦ2FixedGain(String φ2FixedGain) {
        Φ2FixedGain = φ2FixedGain;
    }

    public String getΦ2WaveHeightWithFixedGain() {
        return Φ2WaveHeightWithFixedGain;
    }

    public void setΦ2WaveHeightWithFixedGain(String φ2WaveHeightWithFixedGain) {
        Φ2WaveHeightWithFixedGain = φ2WaveHeightWithFixedGain;
    }

    /**
     * The ordering is numeric. As strings, "12.5" would sort before "3", but parsed they compare
     * as 12.5 > 3 and give a positive result. Equal X values return 0.
     */
    @Override
    public int compareTo(CurveCollectPoint o) {
        // Compares by the parsed distance X; a null or non-numeric X throws.
        return Double.compare(Double.parseDouble(this.getX()), Double.parseDouble(o.getX()));
    }
}
