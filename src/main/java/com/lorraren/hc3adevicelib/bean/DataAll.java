/*
 * Pairs a DataDetail with a DataSettings; with no constructor both stay null until set.
 */
package com.lorraren.hc3adevicelib.bean;

public class DataAll {
    private DataDetail detail;
    private DataSettings settings;

    public DataDetail getDetail() {
        return detail;
    }

    public void setDetail(DataDetail detail) {
        this.detail = detail;
    }

    public DataSettings getSettings() {
        return settings;
    }

    public void setSettings(DataSettings settings) {
        this.settings = settings;
    }
}
