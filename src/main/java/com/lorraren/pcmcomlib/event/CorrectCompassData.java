/*
 * Parses a compass-calibration frame of at least three bytes: byte 0 becomes fdMode and bytes 1 to
 * 2 are merged by ByteUtil into the compass value that getAA5AA6 returns.
 */
package com.lorraren.pcmcomlib.event;

import com.lorraren.pcmcomlib.MeasureConst;
import com.lorraren.pcmcomlib.utils.ByteUtil;

public class CorrectCompassData {

    private byte[] raw;
    private int fdMode;

    private int compassValue;


    public int getAA5AA6() {
        return compassValue;
    }

    /**
     *
     * @return 获取实际的分频数据，根据设置的模式进行返回
     */
    public float getFD() {
        // When fdMode is 1 this returns 1; every other mode returns the fixed
        // MeasureConst.FD.COMPRESS factor, not the mode itself.
        switch (fdMode) {
            case 1:
                return fdMode;
            default:
                return MeasureConst.FD.COMPRESS;
        }
    }

    public CorrectCompassData(byte[] data) {
        this.raw = data;
        fdMode = raw[0];

        byte[] compassValueb = {raw[1], raw[2]};
        compassValue = ByteUtil.bytesToInteger(compassValueb, false);
    }
}
