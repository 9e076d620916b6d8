/*
 * Holds one detail object and one settings object together as a single value; both fields start
 * null and are set and read only through the plain accessors.
 */
package com.lorraren.mc3adevicelib.bean;

/**
 * @name DataAll.java
 * @description 所有数据对象(设置/详情)
 */
//region >>>>>>>>>>>>>>>>>>>>> d a t a <<<<<<<<<<<<<<<<<<<<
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
