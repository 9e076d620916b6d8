/*
 * Holds a peak result: a y peak, an x peak and a list of measurement items. Values stay 0 and the
 * list null until set, and the list reference is kept as given, not copied.
 */
package com.lorraren.ut3adevicelib.bean;

import java.util.List;

/*****************************************************************************************
 * @内容：峰值记忆曲线类
 ****************************************************************************************/
public class PeakMemory {
    private int Max;
    private int xMax;
    private List<MeasureItem> MeasureData;

    /**
     * y的峰值
     */
    public int getMax(){
        return Max;
    }

    public void setMax(int value){
        this.Max = value;
    }

    /**
     *  x的峰值
     */
    public int getXMax() {
        return xMax;
    }

    public void setXMax(int xMax) {
        this.xMax = xMax;
    }

    /**
     *  峰值测量数据
     */
    public List<MeasureItem> getMeasureData(){
        return MeasureData;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getMeasureData.
     */
    public void setMeasureData(List<MeasureItem> value){
        this.MeasureData = value;
    }
}
