/*
 * Parses a current-measurement frame of at least six bytes. Byte 0 becomes fdMode, bytes 1 to 2
 * and 3 to 4 become the two readings, and byte 5 becomes A6. The readings are then swapped so that
 * a3a4 holds the larger one. Depth, current, gain and the mode fields are not in the frame; other
 * code fills them through setters. The float getters scale by fdMode, while the Src getters give
 * the stored integers.
 */
package com.lorraren.pcmcomlib.event;

import com.lorraren.pcmcomlib.MeasureConst;
import com.lorraren.pcmcomlib.utils.ByteUtil;

/**
 * 电流测量数据封装
 */
public class ElectricMeasure {

    private byte[] raw;
    /**
     * Used only to pick the scaling branch in getA3A4 and getA8A9.
     */
    private int fdMode;
    private int a3a4;
    private int a8a9;

    private int a6;

    private int dbValue;

    private int gain;

    public int getFfModel() {
        return ffModel;
    }

    public void setFfModel(int ffModel) {
        this.ffModel = ffModel;
    }

    public int getGain() {
        return gain;
    }

    public void setGain(int gain) {
        this.gain = gain;
    }

    private int ffModel;
    private int ttModel;
    private int measureMode;

    public int getMeasureMode() {
        return measureMode;
    }

    public void setMeasureMode(int measureMode) {
        this.measureMode = measureMode;
    }

    public int getTtModel() {
        return ttModel;
    }

    public void setTtModel(int ttModel) {
        this.ttModel = ttModel;
    }

    /**
     * Filled only through setH and setPosDBmA; ElectricMeasureShow multiplies posDBmA by 10000 and
     * divides h by 10 when it formats them.
     */
    private double h;
    private double posDBmA;

    /**
     * Leaves raw null and every number zero. The setters that fill it do not swap the readings, so
     * the larger-first order holds only for the byte-array constructor.
     */
    public ElectricMeasure() {
    }


    public void setFD(int fdMode) {
        this.fdMode = fdMode;
    }

    public void setA3A4(int upper) {
        this.a3a4 = upper;
    }

    public void setA8A9(int lower) {
        this.a8a9 = lower;
    }

    public void setA6(int a6) {
        this.a6 = a6;
    }

    /**
     * @return 获取实际的电流数据，根据设置的模式进行返回
     */
    public float getA3A4() {
        // fdMode 1 returns the stored integer; any other value multiplies it by
        // MeasureConst.FD.ELC.
        switch (fdMode) {
            case 1:
                return a3a4;
            default:
                return a3a4 * MeasureConst.FD.ELC;
        }
    }


    public int getA3A4Src() {
        return a3a4;
    }

    public int getA6() {
        return a6;
    }

    /**
     * @return 获取实际的电流数据，根据设置的模式进行返回
     */
    public float getA8A9() {
        switch (fdMode) {
            case 1:
                return a8a9;
            default:
                return a8a9 * MeasureConst.FD.ELC;
        }
    }

    public int getA8A9Src() {
        return a8a9;
    }


    /**
     * @return 获取分频模式
     */
    private int getFD() {
        return fdMode;
    }

    public ElectricMeasure(byte[] data) {
        this.raw = data;
        // raw[0] is not masked, so a byte above 0x7F gives a negative fdMode and therefore the
        // scaled branch.
        fdMode = raw[0];
        byte[] upperb = {raw[1], raw[2]};
        byte[] lowerb = {raw[3], raw[4]};
        // Masking with 0xff keeps A6 in the range 0 to 255 rather than letting Java sign-extend
        // it.
        a6 = raw[5] & 0xff;
        a3a4 = ByteUtil.bytesToInteger(upperb, false);
        a8a9 = ByteUtil.bytesToInteger(lowerb, false);

        // For example, readings 120 and 300 end as a3a4 = 300 and a8a9 = 120; equal values are
        // left in place.
        if (a3a4 < a8a9) {//a3a4取两者中的较大值
            int temp=a3a4;
            a3a4=a8a9;
            a8a9=temp;
        }
    }

    public double getH() {
        return h;
    }

    public double getPosDBmA() {
        return posDBmA;
    }

    @Override
    public String toString() {
        return "ElectricMeasure{" +
                "FD=" + fdMode +
                ", A3A4=" + a3a4 +
                ", A8A9=" + a8a9 +
                ", A6=" + a6 +
                '}';
    }

    public void setH(double h) {
        this.h = h;
    }

    public void setPosDBmA(double posDBmA) {
        this.posDBmA = posDBmA;
    }

    public int getDbValue() {
        return dbValue;
    }

    public void setDbValue(int dbValue) {
        this.dbValue = dbValue;
    }
}
