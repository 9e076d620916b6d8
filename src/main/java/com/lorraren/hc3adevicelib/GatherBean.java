/*
 * Plain holder for one parsed device reading, filled by Tools.anayData: reShow holds the decimal
 * text, reDanW the unit text, and reFuD a factor of 10 or 1 chosen by the reading's digit count.
 */
package com.lorraren.hc3adevicelib;

public class GatherBean {
    private String reShow;
    private String reDanW;
    private int reFuD;
    /**
     * anayData never sets this field, so readings built there keep the default 0.
     */
    private int int_src;
    /**
     * Strings print inside single quotes; a null string prints as 'null'.
     */
    @Override
    public String toString() {
        return "GatherBean{" +
                "reShow='" + reShow + '\'' +
                ", reDanW='" + reDanW + '\'' +
                ", reFuD=" + reFuD +
                ", int_src=" + int_src +
                '}';
    }

    public int getReFuD() {
        return reFuD;
    }

    public void setReFuD(int reFuD) {
        this.reFuD = reFuD;
    }

    public int getInt_src() {
        return int_src;
    }

    public void setInt_src(int int_src) {
        this.int_src = int_src;
    }

    public String getReShow() {
        return reShow;
    }

    public String getReDanW() {
        return reDanW;
    }

    public void setReShow(String reShow) {
        this.reShow = reShow;
    }

    public void setReDanW(String reDanW) {
        this.reDanW = reDanW;
    }
}
