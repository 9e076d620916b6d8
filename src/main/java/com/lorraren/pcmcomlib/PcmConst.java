package com.lorraren.pcmcomlib;

/**
 * Display names of the pcm settings, indexed as MeasureConst gives them.
 */
public class PcmConst {
    /** Frequencies of the standard receiver, FF_INDEX F1 to 5. */
    public static final String[] FFMODEL = {"F1", "F2", "F3", "128Hz", "512Hz", "1KHz"};

    /** All frequencies, FF_INDEX 0 to 15; the PL receiver uses them from 128Hz on. */
    public static final String[] FFMODEL_PL = {"F1", "F2", "F3", "128Hz", "512Hz", "1KHz", "2KHz",
            "4KHz", "8KHz", "9.8KHz", "16KHz", "33KHz", "65KHz", "83KHz", "131KHz", "200KHz"};

    /** Measure modes from MODE.MEASURE on. */
    public static final String[] PATTERN = {"测量模式", "ACVG模式", "同步模式"};

    /** Antenna modes from TT_INDEX.PEAK on. */
    public static final String[] TTMODEL = {"窄峰", "宽峰", "谷值", "峰谷", "宽峰谷", "引导"};

    /** Length units of the depth-unit preference: 0 metres, 1 feet. */
    public static final String[] UNIT = {"m", "ft"};

    /**
     * Looks in the full FFMODEL_PL list on either receiver. An index out of range gives an empty
     * string, not an exception.
     */
    public static String getFFModelStr(int ff) {
        return ff >= 0 && ff < FFMODEL_PL.length ? FFMODEL_PL[ff] : "";
    }

    public static String getTTModelStr(int tt) {
        // TT value 1 maps to TTMODEL[0]; 0 or 7 give an empty string.
        int i = tt - MeasureConst.TT_INDEX.PEAK;
        return i >= 0 && i < TTMODEL.length ? TTMODEL[i] : "";
    }

    public static String getPatternStr(int mode) {
        int i = mode - MeasureConst.MODE.MEASURE;
        return i >= 0 && i < PATTERN.length ? PATTERN[i] : "";
    }

    /**
     * Unlike the other lookups, an unknown unit falls back to metres instead of an empty string.
     */
    public static String getUnitStr(int unit) {
        return unit >= 0 && unit < UNIT.length ? UNIT[unit] : UNIT[0];
    }
}
