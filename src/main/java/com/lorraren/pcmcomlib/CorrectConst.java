package com.lorraren.pcmcomlib;

/**
 * Calibration (correction) modes, in the order of their switch frames 0xAB to 0xB2; the value is
 * stored as PcmCorrectDb.model_index.
 */
public class CorrectConst {
    /**
     * Consecutive from 0, so mode n matches switch frame 0xAB + n; COMPASS_1K_MODE 7 gives 0xB2.
     */
    public static final int DEPTH_MODE = 0;
    public static final int LFC_MODE = 1;
    public static final int F1_MODE = 2;
    public static final int F2_MODE = 3;
    public static final int F3_MODE = 4;
    public static final int F1K_MODE = 5;
    public static final int COMPASS_MODE = 6;
    public static final int COMPASS_1K_MODE = 7;
}
