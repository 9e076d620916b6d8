/*
 * Holds one parsed reading: the display text, its unit, an integer factor and the raw integer it
 * came from, as filled in by Tools.anayGatherData.
 */
package com.lorraren.mc3adevicelib;

public class GatherBean {
    /**
     * These defaults stand until a setter runs, so an unfilled bean shows "0.0" in μm.
     */
    private String reShow = "0.0";  //显示的结果
    private String reDanW = "μm";   //单位：单位现在都是 μm;为了防止有改变 还是留着参数
    /**
     * Tools.anayData sets this to 1 for inputs of one to three digits and to 10 otherwise.
     */
    private int reFuD = 0;  //显示的正负
    private int int_src=0;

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
