/*
 * Event carrying one calibration mode, fixed when the event is built.
 */
package com.lorraren.pcmcomlib.event;

/**
 * 切换校准模式事件，mode 为 CorrectConst 的值
 */
public class CorrectModel {
    private final int mode;

    public CorrectModel(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
