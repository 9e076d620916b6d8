/*
 * Reads the first two bytes of a frame through ByteUtil into one integer exposed by getZ1Z2; the
 * frame needs at least two bytes.
 */
package com.lorraren.pcmcomlib.event;

import com.lorraren.pcmcomlib.utils.ByteUtil;

public class CorrectLFCData {

    private byte[] raw;
    private int lfcValue;

    public int getZ1Z2() {
        return lfcValue;
    }

    public CorrectLFCData(byte[] data) {
        this.raw = data;
        byte[] lfcValueb = {raw[0], raw[1]};
        lfcValue = ByteUtil.bytesToInteger(lfcValueb, false);
    }
}
