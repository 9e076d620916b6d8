/*
 * Settings record in which the remark, name, alarm limits, probe and voice speed are kept as text,
 * while gate and gain are ints. probModeIndex is boxed so that "never set" can be stored, but the
 * getter hides that.
 */
package com.lorraren.hc3adevicelib.bean;

public class DataSettings {
    private String remark;
    private String alarmMax;
    private String alarmMin;
    private String prob;
    private String name;
    private String voiceSpeed;
    private int gate;
    private int gain;
    /**
     * Null means unset. It is read back through getProbModeIndex, which substitutes 0.
     */
    private Integer probModeIndex;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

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

    public String getVoiceSpeed() {
        return voiceSpeed;
    }

    public void setVoiceSpeed(String voiceSpeed) {
        this.voiceSpeed = voiceSpeed;
    }

    public int getGate() {
        return gate;
    }

    public void setGate(int gate) {
        this.gate = gate;
    }

    public int getGain() {
        return gain;
    }

    public void setGain(int gain) {
        this.gain = gain;
    }

    public Integer getProbModeIndex() {
        // An unset index reads as 0, so callers cannot tell it apart from a stored 0.
        if(probModeIndex==null)return 0;
        else return probModeIndex;
    }

    public void setProbModeIndex(Integer probModeIndex) {
        this.probModeIndex = probModeIndex;
    }
}
