package com.lorraren.pcmcomlib.utils;

import android.os.Build;

import java.util.Locale;

/**
 * Which receiver the app runs on.
 */
public class DeviceUtils {

    /**
     * True on the PL receiver, whose model name ends in "PL" (e.g. "PCM3A-PL"); it uses the
     * frequencies from 128Hz on and the calibrated depth.
     */
    public static boolean isPL() {
        // Trimmed and upper-cased, so "pcm3a-pl " counts too, as does any model ending in PL.
        return Build.MODEL != null && Build.MODEL.trim().toUpperCase(Locale.ROOT).endsWith("PL");
    }
}
