/*
 * Holds one integer X/Y measurement pair; both values default to 0.
 */
package com.lorraren.ut3adevicelib.bean;

public class MeasureItem {
    private int XValue;
    private int YValue;

    public int getXValue() {
        return XValue;
    }

    public void setXValue(int XValue) {
        this.XValue = XValue;
    }

    public int getYValue() {
        return YValue;
    }

    public void setYValue(int YValue) {
        this.YValue = YValue;
    }

    /**
     * Text form for logging, for example MeasureItem{XValue=3, YValue=7}.
     */
    @Override
    public String toString() {
        return "MeasureItem{" +
                "XValue=" + XValue +
                ", YValue=" + YValue +
                '}';
    }
}
