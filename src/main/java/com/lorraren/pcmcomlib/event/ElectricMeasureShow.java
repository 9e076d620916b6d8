/*
 * Turns an ElectricMeasure plus the current frequency position, depth unit and distance into
 * display strings. The constructor scales posDBmA by 10000 and h by one tenth. It also derives the
 * second current from a per-frequency ratio, then formats everything through PcmLibUtil and
 * PcmConst. Integer copies of both currents are kept for callers that need numbers.
 */
package com.lorraren.pcmcomlib.event;

import com.lorraren.pcmcomlib.MeasureConst;
import com.lorraren.pcmcomlib.PcmConst;
import com.lorraren.pcmcomlib.config.PcmPreference;
import com.lorraren.pcmcomlib.utils.PcmLibUtil;

/**
 * 电流模式测量数据显示
 */
public class ElectricMeasureShow {
    private String h;//显示的深度值
    private String posDBmA;//显示的标准电流
    private String lowDBmA;//显示的极大电流
    private String ffModel;//当前的发射频率
    private String dbAcvg;//dB均值
    private String distanceUnit;
    private int lowDBmAInt;
    private int posDBmAInt;
    private int distance;

    /**
     * Maps the scaled current to the second current by a fixed ratio for each of the three
     * frequency indexes; any other index yields 0.
     */
    private int getPowLowFfmA(int ff, int posDbmA) {

        switch (ff) {
            case MeasureConst.FF_INDEX.F1:
                // Example: posDbmA 6500 gives round(6500 × 35 / 65) = 3500; F2 gives round(6500 ×
                // 0.93) = 6045 and F3 gives 6728.
                return Math.round(posDbmA * 35f / 65f);//根据电流比例 计算极大电流
            case MeasureConst.FF_INDEX.F2:
                return Math.round(posDbmA * 0.93f);
            case MeasureConst.FF_INDEX.F3:
                return Math.round(posDbmA * 1.035f);
            default:
                return 0;
        }
    }

    /**
     * @param data       电流测量数据
     * @param ffPosition 发射数据位置
     * @param unitIndex  深度单位
     * @param distance   距离
     */
    public ElectricMeasureShow(ElectricMeasure data, int ffPosition, int unitIndex, int distance) {
        // Example: a posDBmA of 0.0523 becomes 523. Math.round on a double returns a long, hence
        // the int cast.
        int posDbmA = (int) Math.round(data.getPosDBmA() * 10000);
        int powLowFfmA = getPowLowFfmA(ffPosition, posDbmA);//根据电流比例 计算极大电流
        // h is divided by 10 and rounded before formatting, so 1234 becomes a depth of 123.
        int depth = (int) Math.round((data.getH() / 10));
        this.setPosDBmA(PcmLibUtil.electToString(posDbmA));

        setH(PcmLibUtil.depthToString(depth, unitIndex));
        this.setFfModel(PcmConst.getFFModelStr(ffPosition));


        // The unit string comes from PcmPreference, not from the unitIndex parameter used for the
        // depth text just above.
        setDistanceUnit(PcmConst.getUnitStr(PcmPreference.getDepthUnit()));
        setDistance(distance);

        // A6 is printed as an integer with a dB suffix, such as 12dB.
        setDbAcvg(String.format("%ddB", data.getA6()));

        // Positions above 2 format -1 instead of the computed value, but lowDBmAInt below still
        // stores powLowFfmA either way.
        if (ffPosition > 2) {//不是	这三个频率
            this.setLowDBmA(PcmLibUtil.electToString(-1));
        } else {
            this.setLowDBmA(PcmLibUtil.electToString(powLowFfmA));
        }
        setLowDBmAInt(powLowFfmA);
        setPosDBmAInt(posDbmA);
    }

    public ElectricMeasureShow() {
    }

    public String getH() {
        return h;
    }

    public void setH(String h) {
        this.h = h;
    }

    public String getPosDBmA() {
        return posDBmA;
    }

    public void setPosDBmA(String posDBmA) {
        this.posDBmA = posDBmA;
    }

    public String getLowDBmA() {
        return lowDBmA;
    }

    public void setLowDBmA(String lowDBmA) {
        this.lowDBmA = lowDBmA;
    }

    public String getFfModel() {
        return ffModel;
    }

    public void setFfModel(String ffModel) {
        this.ffModel = ffModel;
    }

    public String getDbAcvg() {
        return dbAcvg;
    }

    public void setDbAcvg(String dbAcvg) {
        this.dbAcvg = dbAcvg;
    }

    public int getLowDBmAInt() {
        return lowDBmAInt;
    }

    public void setLowDBmAInt(int lowDBmAInt) {
        this.lowDBmAInt = lowDBmAInt;
    }

    public int getPosDBmAInt() {
        return posDBmAInt;
    }

    public void setPosDBmAInt(int posDBmAInt) {
        this.posDBmAInt = posDBmAInt;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public void setDistanceUnit(String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }


    /**
     * The int is widened to float on return.
     */
    public float getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    @Override
    public String toString() {
        // Always returns an empty string.
        return "";
    }
}
