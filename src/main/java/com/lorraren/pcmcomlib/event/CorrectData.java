/*
 * Wraps a calibration frame of at least five bytes: byte 0 sets fdMode, and bytes 1 to 2 and 3 to
 * 4 become the upper and lower readings. The getA3A4 and getA8A9 getters scale by fdMode, while
 * the Src getters return the unscaled integers.
 */
package com.lorraren.pcmcomlib.event;

import com.lorraren.pcmcomlib.MeasureConst;
import com.lorraren.pcmcomlib.utils.ByteUtil;

/**
 * 校准时的数据封装
 */
public class CorrectData {

    private int fdMode;
    private int upper;
    private int lower;

    private int modelIndex;

    public int getModelIndex(){
       return modelIndex;
    }

    public void setModelIndex(int modelIndex) {
        this.modelIndex = modelIndex;
    }

    /**
     *
     * @return 获取分频模式
     */
    public float getFD() {
        return fdMode;
    }

    /**
     *
     * @return 获取实际的电流数据，根据设置的模式进行返回
     */
    public float getA3A4() {
        // fdMode 1 passes the reading through unchanged; any other mode multiplies it by
        // MeasureConst.FD.ELC, so callers get a float either way.
        switch (fdMode) {
            case 1:
                return upper;
            default:
                return upper * MeasureConst.FD.ELC;
        }
    }

    public int getA3A4Src() {
        return upper;
    }

    /**
     *
     * @return 获取实际的电流数据，根据设置的模式进行返回
     */
    public float getA8A9() {
        switch (fdMode) {
            case 1:
                return lower;
            default:
                return lower * MeasureConst.FD.ELC;
        }
    }

    public int getA8A9Src() {
        return lower;
    }

    public CorrectData(byte[] data) {
        // data[0] is sign-extended without masking, so a byte above 0x7F yields a negative mode,
        // which takes the scaled default branch.
        fdMode = data[0];
        byte[] upperb = {data[1], data[2]};
        byte[] lowerb = {data[3], data[4]};
        // The two readings are kept in frame order; unlike ElectricMeasure, nothing swaps them, so
        // upper may be smaller than lower.
        upper = ByteUtil.bytesToInteger(upperb, false);
        lower = ByteUtil.bytesToInteger(lowerb, false);
    }
}
