package com.lorraren.ut3adevicelib.common;

/**
 * The kind of instrument a measurement (DeviceMeasureBeanLib) came from; its name is what
 * toString prints.
 */
public enum DeviceType {
    /**
     * Renaming a constant changes the text toString prints for it.
     */
    HC3A, MC3A, YD3A, UT3A, PCM3A
}
