/*
 * Holds one measurement session's settings and results. These are the chosen probe, material,
 * direction and unit as id and name pairs, the reading count, the latest reading and all collected
 * GatherBean readings, summary max, min and avg, the limits, the group naming and an alarm flag.
 * Values are stored as given, with no checking. The constructor fills defaults, and toString
 * serializes the whole object to JSON with Gson.
 */
package com.lorraren.yd3adevicelib.bean;

import com.google.gson.Gson;
import com.lorraren.yd3adevicelib.GatherBean;

import java.util.ArrayList;
import java.util.List;

public class TransmissionClass {
    /** 探头*/
    private String Probe;
    /** 材料编号*/
    private int MaterialId;
    /** 材料名称*/
    private String MaterialName;
    /** 测量方向编号*/
    private int DirectionId;
    /** 测量方向名称*/
    private String DirectionName;
    /** 测量单位编号*/
    private int UnitId;
    /** 测量单位名称*/
    private String UnitName;
    /** 测量次数*/
    private int MeasureCount;
    /** 最新测量的数据*/
    private GatherBean CurrentMeasureBean;
    /** 测量最大值*/
    private String Max;
    /** 测量最小值*/
    private String Min;
    /** 测量平均值*/
    private String Avg;
    /** 上限值*/
    private String UpperLimit;
    /** 下限值*/
    private String LowerLimit;
    /** 分组名称*/
    private String GroupName;
    //分组备注
    private String GroupRemarks ;
    /** 测量结果*/
    private List<GatherBean> measureList;
    /**
     * Stays false from construction until setAlarmState is called; nothing in this class compares
     * readings against the limits to change it.
     */
    private boolean AlarmState;

    /**
     * Starts a session with the group name 测量结果, material, direction and unit ids of -1, both
     * limits shown as "--", five readings and an empty reading list. getMeasureList therefore
     * returns a list unless setMeasureList is given null. Probe, the names, Max, Min, Avg, the
     * remarks and the current reading stay null.
     */
    public TransmissionClass() {
        this.setGroupName("测量结果");
        this.setDirectionId(-1);
        this.setMaterialId(-1);
        this.setUnitId(-1);
        this.setUpperLimit("--");
        this.setLowerLimit("--");
        this.setMeasureCount(5);
        this.setMeasureList(new ArrayList<>());
        AlarmState=false;
    }

    @Override
    public String toString(){
        // Gson writes every field, including the whole reading list and the current reading, so
        // the string grows with the number of readings. A fresh Gson instance is built on each
        // call.
        Gson gson=new Gson();
        String json=gson.toJson(this);
        return json;
    }

    public String getProbe() {
        return Probe;
    }

    public void setProbe(String probe) {
        Probe = probe;
    }

    public int getMaterialId() {
        return MaterialId;
    }

    public void setMaterialId(int materialId) {
        MaterialId = materialId;
    }

    public String getMaterialName() {
        return MaterialName;
    }

    public void setMaterialName(String materialName) {
        MaterialName = materialName;
    }

    public int getDirectionId() {
        return DirectionId;
    }

    public void setDirectionId(int directionId) {
        DirectionId = directionId;
    }

    public String getDirectionName() {
        return DirectionName;
    }

    public void setDirectionName(String directionName) {
        DirectionName = directionName;
    }

    public int getUnitId() {
        return UnitId;
    }

    public void setUnitId(int unitId) {
        UnitId = unitId;
    }

    public String getUnitName() {
        return UnitName;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }

    public int getMeasureCount() {
        return MeasureCount;
    }

    public void setMeasureCount(int measureCount) {
        MeasureCount = measureCount;
    }

    public GatherBean getCurrentMeasureBean() {
        return CurrentMeasureBean;
    }

    public void setCurrentMeasureBean(GatherBean currentMeasureBean) {
        CurrentMeasureBean = currentMeasureBean;
    }

    public String getMax() {
        return Max;
    }

    public void setMax(String max) {
        Max = max;
    }

    public String getMin() {
        return Min;
    }

    public void setMin(String min) {
        Min = min;
    }

    public String getAvg() {
        return Avg;
    }

    public void setAvg(String avg) {
        Avg = avg;
    }

    public String getUpperLimit() {
        return UpperLimit;
    }

    /**
     * Limits and summary values are strings, so placeholders such as "--" can sit beside numeric
     * text.
     */
    public void setUpperLimit(String upperLimit) {
        UpperLimit = upperLimit;
    }

    public String getLowerLimit() {
        return LowerLimit;
    }

    public void setLowerLimit(String lowerLimit) {
        LowerLimit = lowerLimit;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public String getGroupRemarks() {
        return GroupRemarks;
    }

    public void setGroupRemarks(String groupRemarks) {
        GroupRemarks = groupRemarks;
    }

    public List<GatherBean> getMeasureList() {
        return measureList;
    }

    /**
     * Stores the caller's list itself, not a copy, so later edits by either side are shared.
     */
    public void setMeasureList(List<GatherBean> measureList) {
        this.measureList = measureList;
    }

    public boolean isAlarmState() {
        return AlarmState;
    }

    public void setAlarmState(boolean alarmState) {
        AlarmState = alarmState;
    }
}
