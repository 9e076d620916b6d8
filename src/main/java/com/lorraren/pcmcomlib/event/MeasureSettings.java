/*
 * Mutable holder for the current measuring settings. Setting the measure mode, TT, FF or depth
 * unit also stores the matching label from PcmConst, so the numeric and text fields stay in step
 * when those setters are used. The separate string setters can overwrite a label without touching
 * its number. The getters for the four coded values map null to 0, while distance, voiceType and
 * gainChange may come back null.
 */
package com.lorraren.pcmcomlib.event;

import com.lorraren.pcmcomlib.PcmConst;

public class MeasureSettings {

    private Integer measureMode;
    private String measureModeStr;//测量模式名称
    private Integer TT;
    private String ttStr;//跟踪模式
    private Integer FF;
    private String ffStr;//发射频率
    private Integer distance;
    private String distanceUnit;//距离单位

    private Integer depthUnit;
    private Integer voiceType;
    private GainChange gainChange;

    private String projectName;
    private String groupName;

    private int volume;//音量
    private int gpsSignal;//GPS信号强度

    public Integer getMeasureMode() {
        // Unboxed default: an unset mode reads as 0 instead of null.
        return measureMode == null ? 0 : measureMode;
    }

    public void setMeasureMode(Integer measureMode) {
        this.measureMode = measureMode;
        // The label is refreshed on every call, so calling setMeasureModeStr first and
        // setMeasureMode afterwards discards the custom text.
        this.measureModeStr = PcmConst.getPatternStr(measureMode);
    }

    public GainChange getGainChange() {
        return gainChange;
    }

    public void setGainChange(GainChange gainChange) {
        this.gainChange = gainChange;
    }

    public Integer getVoiceType() {
        return voiceType;
    }

    public void setVoiceType(Integer voiceType) {
        this.voiceType = voiceType;
    }

    public Integer getDepthUnit() {
        return depthUnit == null ? 0 : depthUnit;
    }

    public void setDepthUnit(Integer depthUnit) {
        this.depthUnit = depthUnit;
        // distanceUnit follows the depth unit, so both move together through this setter.
        setDistanceUnit(PcmConst.getUnitStr(depthUnit));
    }

    public Integer getTT() {
        return TT == null ? 0 : TT;
    }

    public void setTT(Integer TT) {
        this.TT = TT;
        this.ttStr = PcmConst.getTTModelStr(TT);
    }

    public Integer getFF() {
        return FF == null ? 0 : FF;
    }

    public void setFF(Integer FF) {
        this.FF = FF;
        this.ffStr = PcmConst.getFFModelStr(FF);
    }

    public Integer getDistance() {
        // No null default here, unlike the coded getters, so callers unboxing this value must
        // handle null.
        return distance;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    public String getMeasureModeStr() {
        return measureModeStr;
    }

    public void setMeasureModeStr(String measureModeStr) {
        // Writes only the label; measureMode keeps its old value.
        this.measureModeStr = measureModeStr;
    }

    public String getTtStr() {
        return ttStr;
    }

    public void setTtStr(String ttStr) {
        this.ttStr = ttStr;
    }

    public String getFfStr() {
        return ffStr;
    }

    public void setFfStr(String ffStr) {
        this.ffStr = ffStr;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Primitive int, so volume and gpsSignal read 0 until set.
     */
    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getGpsSignal() {
        return gpsSignal;
    }

    public void setGpsSignal(int gpsSignal) {
        this.gpsSignal = gpsSignal;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public void setDistanceUnit(String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }
}
