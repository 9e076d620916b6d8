/*
 * Reads gain and wire values from a two-byte frame as 0 to 255. Any other length leaves both at 0.
 */
package com.lorraren.pcmcomlib.event;

/**
 * 增益改变事件
 */
public class GainChange {
    public int gainValue = 0;
    public int wireValue = 0;

    public GainChange(byte[] raw) {
        if (raw.length == 2) {
            gainValue = raw[0] & 0xFF;
            wireValue = raw[1] & 0xFF;
        }
    }
}
