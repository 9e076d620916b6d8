/*
 * Holds one message's worth of instrument data: the state code given at construction, the current
 * reading and statistics as text, the unit, and the saved readings as floats. Every field except
 * state stays null until its setter runs. setList stores the given list itself rather than a copy,
 * so later changes to that list show through getList.
 */
package com.lorraren.hc3adevicelib.bean;

import java.util.List;

/**
 * @name DataDetail.java
 * @description 数据详情对象：状态、当前读数、统计值（文本）与本组保存的读数
 */
public class DataDetail {
    /**
     * 状态：1 连续测量，2 冻结，4 发送本组数据，5 报警，6 清除，8 当前数据及设置
     */
    private int state;
    /**
     * The current reading, as text.
     */
    private String src;
    private String max;
    private String min;
    private String avg;
    private String dev;
    private String unit;
    private List<Float> list;

    /**
     * 构造方法
     *
     * @param s 状态
     */
    public DataDetail(int s) {
        // Only the state is set here; it can change later through setState.
        this.state = s;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getAvg() {
        return avg;
    }

    public void setAvg(String avg) {
        this.avg = avg;
    }

    public String getDev() {
        return dev;
    }

    public void setDev(String dev) {
        this.dev = dev;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public List<Float> getList() {
        return list;
    }

    public void setList(List<Float> list) {
        this.list = list;
    }
}
