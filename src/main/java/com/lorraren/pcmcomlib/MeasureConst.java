package com.lorraren.pcmcomlib;

/**
 * Index constants of the pcm receiver: the values the device sends and takes in its frames, the
 * preference values and the positions in PcmConst's lists.
 */
public class MeasureConst {

    /** FD byte of a frame: 1 means the values are sent unscaled. */
    public static class AMPLIFICATION {
        public static final int ONE = 1;
    }

    /** Scale applied to the frame values when the FD byte is not 1 (the divided range). */
    public static class FD {
        public static final float ELC = 10f;
        public static final float COMPRESS = 10f;
    }

    /** D4 of the continuous frame. */
    public static class ARROW_DIRECTION {
        public static final int GONE = 0;
        public static final int LEFT = 1;
        public static final int RIGHT = 2;
        public static final int LEFT_AND_RIGHT = 3;
    }

    /** D6 of the continuous frame: whether an A-frame is plugged in. */
    public static class A_FRAME {
        public static final int GONE = 0;
        public static final int VISIABLE = 1;
    }

    /** Frequency (FF) index, the position in PcmConst.FFMODEL_PL. */
    public static class FF_INDEX {
        public static final int F1 = 0;
        public static final int F2 = 1;
        public static final int F3 = 2;
        /**
         * Positions 4, 6, 7, 9, 10 and 12 to 15 have no constant but are valid in FFMODEL_PL; for
         * example, 4 is 512Hz.
         */
        public static final int HZ_128 = 3;
        /**
         * 5 is also the last entry of PcmConst.FFMODEL, the standard receiver's list.
         */
        public static final int HZ_1K = 5;
        public static final int HZ_8K = 8;
        public static final int HZ_33K = 11;
    }

    /** Measure mode, sent with function code 0x7D; PcmConst.PATTERN starts at MEASURE. */
    public static class MODE {
        /**
         * Starts at 1, so getPatternStr subtracts MEASURE before indexing PATTERN; mode 0 gives an
         * empty string.
         */
        public static final int MEASURE = 1;
        public static final int ACVG = 2;
        public static final int SYNC = 3;
    }

    /** What the first entry of a radio menu stands for. */
    public static class START_INDEX {
        public static final int ZERO = 0;
        public static final int ONE = 1;
    }

    public static class THEME_INDEX {
        public static final int DARK = 0;
        public static final int LIGHT = 1;
        public static final int OTHER = 2;
    }

    /** Antenna (TT) mode, PcmConst.TTMODEL starts at PEAK. */
    public static class TT_INDEX {
        /**
         * Starts at 1 like MODE. TTMODEL holds six names, so values 3 to 6 are valid without a
         * constant here.
         */
        public static final int PEAK = 1;
        public static final int BROAD_PEAK = 2;
    }

    /** Prompt after a point is measured; 3 to 5 play the tones measure_one to measure_three. */
    public static class VOICE_INDEX {
        public static final int SILENCE = 0;
        public static final int VIBRATION = 1;
        public static final int VOICE = 2;
    }
}
