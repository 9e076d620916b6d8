/*
 * Stores one calibration result per row for three kinds of calibration: A, LFC and compass. Each
 * constructor records the given position and title, stamps the current local time as text, and
 * copies only the values its calibration kind produces. Every other value keeps the Java default
 * of 0. model_index tells the kinds apart: A calibration takes it from the data, while the other
 * two set the CorrectConst LFC or compass constant.
 */
package com.lorraren.pcmcomlib.db;

import com.blankj.utilcode.util.TimeUtils;
import com.lorraren.pcmcomlib.CorrectConst;
import com.lorraren.pcmcomlib.event.CorrectCompassData;
import com.lorraren.pcmcomlib.event.CorrectData;
import com.lorraren.pcmcomlib.event.CorrectLFCData;

import org.litepal.crud.LitePalSupport;

// A校准 LFC校准 Compass校准
public class PcmCorrectDb extends LitePalSupport {

    private String option_str;
    private int current_pos;

    // 校准的时间
    private String add_time;

    // a校准
    private int model_index;
    private float fd;
    private int a3a4;
    private int a8a9;

    // LFC校准
    private int z1z2;

    // compass
    private int aa5aa6;

    public PcmCorrectDb(int current_pos, String title, CorrectData correctData) {
        this.current_pos = current_pos;
        this.option_str = title;
        // Stored as text in a fixed-width year-first pattern, so sorting this column as a string
        // also sorts it by time.
        add_time = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy/MM/dd HH:mm:ss");

        // Only the A values and fd are filled here, so z1z2 and aa5aa6 stay 0 in this kind of
        // record.
        a3a4 = correctData.getA3A4Src();
        a8a9 = correctData.getA8A9Src();
        fd = correctData.getFD();
        model_index = correctData.getModelIndex();
    }

    public PcmCorrectDb(int current_pos, String title, CorrectLFCData correctLFCData) {
        this.current_pos = current_pos;
        this.option_str = title;
        add_time = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy/MM/dd HH:mm:ss");

        // Only z1z2 is set, so fd, a3a4, a8a9 and aa5aa6 stay 0 for an LFC record.
        z1z2 = correctLFCData.getZ1Z2();
        model_index = CorrectConst.LFC_MODE;
    }

    public PcmCorrectDb(int current_pos, String title, CorrectCompassData correctCompassData) {
        this.current_pos = current_pos;
        this.option_str = title;
        add_time = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy/MM/dd HH:mm:ss");

        // Compass records also fill fd, as A records do, so fd alone does not identify the kind;
        // read model_index instead.
        fd = correctCompassData.getFD();
        aa5aa6 = correctCompassData.getAA5AA6();

        model_index = CorrectConst.COMPASS_MODE;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getOption_str() {
        return option_str;
    }

    public void setOption_str(String option_str) {
        this.option_str = option_str;
    }

    public int getModel_index() {
        return model_index;
    }

    public void setModel_index(int model_index) {
        this.model_index = model_index;
    }

    public float getFd() {
        return fd;
    }

    public void setFd(int fd) {
        this.fd = fd;
    }

    public int getA3a4() {
        return a3a4;
    }

    public void setA3a4(int a3a4) {
        this.a3a4 = a3a4;
    }

    public int getA8a9() {
        return a8a9;
    }

    public void setA8a9(int a8a9) {
        this.a8a9 = a8a9;
    }

    public int getAa5aa6() {
        return aa5aa6;
    }

    public void setAa5aa6(int aa5aa6) {
        this.aa5aa6 = aa5aa6;
    }

    public int getZ1z2() {
        return z1z2;
    }

    public void setZ1z2(int z1z2) {
        this.z1z2 = z1z2;
    }

    /**
     * Row id assigned by LitePal once the record is saved.
     */
    public long getId() {
        return getBaseObjId();
    }

    public int getCurrent_pos() {
        return current_pos;
    }

    public void setCurrent_pos(int current_pos) {
        this.current_pos = current_pos;
    }
}
