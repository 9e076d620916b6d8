/*
 * Parses a multi-parameter frame of at least 17 bytes into named fields. Two-byte values are
 * merged by ByteUtil, and single bytes are masked to 0 to 255. The float getters and getAA6AA5
 * scale by fdMode, while the Src getters return the stored integers. MultiMeasureShow reads D3,
 * D4, A3A4, C1, AA6AA5, A8A9 and A7 from here, and h and posDBmA arrive later through setters.
 */
package com.lorraren.pcmcomlib.event;

import com.lorraren.pcmcomlib.MeasureConst;
import com.lorraren.pcmcomlib.utils.ByteUtil;

/**
 * 多参数测量时的数据封装
 */
public class MultiMeasure {

    private byte[] raw;
    private int fdMode;
    private int a3a4;
    private int a8a9;
    private int aa6aa5;
    private int d3;
    private int a7;
    private int b2;
    private int d4;
    private int c1;
    private int a6;
    private int a5;
    private int d5;
    private int d6;

    private double h;
    private double posDBmA;

    /**
     * Returns the stored frame array itself, so changes made by a caller show up in this object.
     */
    public byte[] getMu10() {
        return raw;
    }

    private float getFD() {
        return fdMode;
    }

    public float getA3A4() {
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

    public int getA5() {
        return a5;
    }

    public int getD3() {
        return d3;
    }

    public int getB2() {
        return b2;
    }

    public int getD4() {
        return d4;
    }

    public void setA8A9(int data) {
        this.a8a9 = data;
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

    public int getD5() {
        return d5;
    }


    public int getD6() {
        return d6;
    }

    public int getA6() {
        return a6;
    }

    public int getA7() {
        return a7;
    }

    public double getH() {
        return h;
    }

    public double getPosDBmA() {
        return posDBmA;
    }

    public MultiMeasure(byte[] data) {
        this.raw = data;
        // Unlike ElectricMeasure, the mode byte is masked, so it is always 0 to 255.
        fdMode = raw[0]&0xff;
        byte[] upperb = {raw[1], raw[2]};
        byte[] lowerb = {raw[3], raw[4]};
        // Frame layout: 0 mode, 1 to 2 A3A4, 3 to 4 A8A9, 5 to 6 AA6AA5, 7 A5, 8 D3, 9 B2, 10 D4,
        // 11 D5, 12 D6, 13 A6, 14 A7, 15 to 16 C1.
        byte[] c1b = {raw[15], raw[16]};
        byte[] aa6aa5b = {raw[5], raw[6]};

        a3a4 = ByteUtil.bytesToInteger(upperb, false);
        a8a9 = ByteUtil.bytesToInteger(lowerb, false);
        aa6aa5 = ByteUtil.bytesToInteger(aa6aa5b, false);
        a5 = raw[7] & 0xff;
        d3 = raw[8] & 0xff;
        b2 = raw[9] & 0xff;
        d4 = raw[10] & 0xff;
        d5 = raw[11] & 0xff;
        d6 = raw[12] & 0xff;
        a6 = raw[13] & 0xff;
        a7 = raw[14] & 0xff;
        c1 = ByteUtil.bytesToInteger(c1b, false);
    }


    @Override
    public String toString() {
        // Prints the raw bytes as hex, followed by most parsed fields; C1 and AA6AA5 are left out.
        return "MultiMeasure{" +
                "mu13=" +
                ByteUtil.bytesToHex(raw, raw.length) +
                "A3A4=" + a3a4 +
                ", A5=" + a5 +
                ", D3=" + d3 +
                ", B2=" + b2 +
                ", D4=" + d4 +
                ", A8A9=" + a8a9 +
                ", D5=" + d5 +
                ", D6=" + d6 +
                ", A6=" + a6 +
                ", A7=" + a7 +
                '}';
    }

    public float getC1() {
        // Same rule as A3A4: mode 1 returns the raw value, any other mode scales it by
        // MeasureConst.FD.ELC.
        switch (fdMode) {
            case 1:
                return c1;
            default:
                return c1 * MeasureConst.FD.ELC;
        }
    }

    public void setC1(int c1) {
        this.c1 = c1;
    }

    public void setH(double h) {
        this.h = h;
    }

    public void setPosDBmA(double posDBmA) {
        this.posDBmA = posDBmA;
    }

    public int getAA6AA5() {
        switch (fdMode) {
            case 1:
                return aa6aa5;
            default:
                // Scales by COMPRESS rather than ELC and rounds to int, since direction code
                // downstream takes this integer.
                return Math.round(aa6aa5 * MeasureConst.FD.COMPRESS);
        }
    }

    public int getAA6AA5Src() {
        return aa6aa5;
    }

    public void setAA6AA5(int aa6aa5) {
        this.aa6aa5 = aa6aa5;
    }
}
