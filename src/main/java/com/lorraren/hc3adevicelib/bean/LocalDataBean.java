/*
 * Mutable record describing one probe type and mode combination. It carries the local and global
 * gain and gate values and a voice speed, which, unlike in DataSettings, is an int here. Every
 * field is supplied by the single constructor and can later be replaced through its setter; no
 * defaults or checks are applied. The names use "grain" where the comments say gain, and the
 * getters and setters keep that spelling.
 */
package com.lorraren.hc3adevicelib.bean;

public class LocalDataBean {
    //type开头的是探头类型
    private String type_name;
    private int type_int;

    //mode一般是收发模式
    private String mode_name;
    private int mode_int;

    //模式所对应的局部/全局探头增益
    private int probe_grain;
    private int default_grain;

    //模式所对应的局部/全局闸门
    private int probe_gate;
    private int default_gate;
    private int voice_speed;

    /**
     * All nine values are positional. Gain takes the probe value before the default, and so does
     * gate, with voice speed last. Swapping adjacent ints compiles silently, so callers must keep
     * this order.
     */
    public LocalDataBean(String type_name, int type_int, String mode_name, int mode_int, int probe_grain, int default_grain, int probe_gate, int default_gate, int voice_speed) {
        this.type_name = type_name;
        this.type_int = type_int;
        this.mode_name = mode_name;
        this.mode_int = mode_int;
        this.probe_grain = probe_grain;
        this.default_grain = default_grain;
        this.probe_gate = probe_gate;
        this.default_gate = default_gate;
        this.voice_speed = voice_speed;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public int getType_int() {
        return type_int;
    }

    public void setType_int(int type_int) {
        this.type_int = type_int;
    }

    public String getMode_name() {
        return mode_name;
    }

    public void setMode_name(String mode_name) {
        this.mode_name = mode_name;
    }

    public int getMode_int() {
        return mode_int;
    }

    public void setMode_int(int mode_int) {
        this.mode_int = mode_int;
    }

    public int getProbe_grain() {
        return probe_grain;
    }

    public void setProbe_grain(int probe_grain) {
        this.probe_grain = probe_grain;
    }

    public int getProbe_gate() {
        return probe_gate;
    }

    public void setProbe_gate(int probe_gate) {
        this.probe_gate = probe_gate;
    }

    public int getDefault_grain() {
        return default_grain;
    }

    public void setDefault_grain(int default_grain) {
        this.default_grain = default_grain;
    }

    public int getDefault_gate() {
        return default_gate;
    }

    public void setDefault_gate(int default_gate) {
        this.default_gate = default_gate;
    }

    public int getVoice_speed() {
        return voice_speed;
    }

    public void setVoice_speed(int voice_speed) {
        this.voice_speed = voice_speed;
    }
}
