/*
 * Holds one measurement string together with the device type that produced it. The object is
 * stamped with its creation time and starts with an empty mark, and every field can be replaced
 * through its setter.
 */
package com.lorraren.ut3adevicelib.common;

public class DeviceMeasureBeanLib {
    private String measureStr;

    private long measureTime;

    private String measureMark;

    private DeviceType type;

    public DeviceMeasureBeanLib(DeviceType type, String measureStr) {
        this.measureStr = measureStr;
        this.type = type;
        // The timestamp is wall-clock milliseconds taken at construction, and setMeasureTime can
        // override it later.
        measureTime = System.currentTimeMillis();
        measureMark = "";
    }

    public long getMeasureTime() {
        return measureTime;
    }

    public void setMeasureTime(long measureTime) {
        this.measureTime = measureTime;
    }

    public String getMeasureMark() {
        return measureMark;
    }

    public void setMeasureMark(String measureMark) {
        this.measureMark = measureMark;
    }

    public String getMeasureStr() {
        return measureStr;
    }

    public void setMeasureStr(String measureStr) {
        this.measureStr = measureStr;
    }

    public DeviceType getType() {
        return type;
    }

    public void setType(DeviceType type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "DeviceMeasureBeanLib{" +
                "measureStr='" + measureStr +
                "'measureTime='" + measureTime + '\'' +
                ", measureMark='" + measureMark + '\'' +
                ", type=" + (type == null ? null : type.toString()) +
                '}';
    }
}
