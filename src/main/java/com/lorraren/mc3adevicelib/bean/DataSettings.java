/*
 * Plain mutable holder for a channel's settings: remark, alarm upper and lower limits,
 * probability, channel name, a statistic-mode flag, a temporary specific value, batch, standard
 * value and model number. Every numeric-looking value is kept as a String, and the class does no
 * parsing, range checking or null handling, so callers own conversion and validation.
 */
package com.lorraren.mc3adevicelib.bean;

/**
 * @name DataSettings.java
 * @description 数据设置对象
 */
//region >>>>>>>>>>>>>>>>>>>>> d a t a <<<<<<<<<<<<<<<<<<<<
public class DataSettings {
    //region >>>>>>>>>>>>>>>>>>>>> v a r i a b l e <<<<<<<<<<<<<<<<<<<<
    /**
     * 备注
     */
    private String remark;

    /**
     * 规定探测浓度的最大值
     */
    private String alarmMax;

    /**
     * 规定探测浓度的最小值
     */
    private String alarmMin;

    /**
     * 探测概率(%)
     */
    private String prob;

    /**
     * 通道名
     */
    private String name;

    /**
     * 是否选中单位数据
     */
    private boolean isStatisticModel;

    /**
     * 标准值开启前的临时值
     */
    private String specific;

    /**
     * 批号输入
     */
    private String batch;


    /**
     * 标准值
     */
    private String standardVal;

    /**
     * 型号输入
     */
    private String modelNum;
    //endregion

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns the text exactly as stored; nothing here checks that it parses as a number or that
     * it is not below alarmMin.
     */
    public String getAlarmMax() {
        return alarmMax;
    }

    public void setAlarmMax(String alarmMax) {
        this.alarmMax = alarmMax;
    }

    public String getAlarmMin() {
        return alarmMin;
    }

    public void setAlarmMin(String alarmMin) {
        this.alarmMin = alarmMin;
    }

    public String getProb() {
        return prob;
    }

    public void setProb(String prob) {
        this.prob = prob;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Getter named in bean style for a boolean, so the property reads as statisticModel even
     * though the field keeps the is prefix.
     */
    public boolean isStatisticModel() {
        return isStatisticModel;
    }

    /**
     * No this. prefix is needed because the parameter name differs from the field name.
     */
    public void setStatisticModel(boolean statisticModel) {
        isStatisticModel = statisticModel;
    }

    public String getSpecific() {
        return specific;
    }

    public void setSpecific(String specific) {
        this.specific = specific;
    }

    public String getModelNum() {
        return modelNum;
    }

    public void setModelNum(String modelNum) {
        this.modelNum = modelNum;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public String getStandardVal() {
        return standardVal;
    }

    public void setStandardVal(String standardVal) {
        this.standardVal = standardVal;
    }

}
//endregion
