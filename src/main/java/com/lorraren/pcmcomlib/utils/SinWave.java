/*
 * Fills caller-supplied arrays with one repeating waveform: a byte square wave, or a short sine or
 * square wave, each with a given number of samples per period. Arrays are written in place and
 * returned, and must hold at least generateTime entries.
 */
package com.lorraren.pcmcomlib.utils;

public class SinWave {
    public static final double TWOPI = 6.283;
    public static final int HEIGHT = Short.MAX_VALUE;

    /**
     * Byte square wave: the first half of each period of sampleRate samples is 0 and the rest is
     * 127, so sampleRate 4 gives 0, 0, 127, 127.
     */
    public static byte[] sin(byte[] sinData, int sampleRate, int generateTime) {
        for (int i = 0; i < generateTime; i++) {
            if (i % sampleRate - sampleRate / 2 < 0) {
                sinData[i] = 0;
            } else {
                sinData[i] = 127;
            }
        }
        return sinData;
    }

    /**
     * 制作正弦波数据
     *
     * @param sinData      生成的正弦波数据存放的数组
     * @param sampleRate   每个周期的数据点数
     * @param generateTime 要生成的数据点个数
     * @param needSin      true：正弦波  false：方波
     * @return short[] 最大振幅 Short.MAX_VALUE;
     */
    public static short[] sinSHort(short[] sinData, int sampleRate, int generateTime, boolean needSin) {
        for (int i = 0; i < generateTime; i++) {
            if (needSin) {
                // Phase of sample i within its period, in radians.
                double sinx = Math.sin((i % sampleRate) * 1.0f / sampleRate * (2 * Math.PI));
                // (1 − sin) × 32767 / 2 keeps every sample between 0 and 32767. With 80 samples
                // per period, i = 0 gives 16383, i = 20 gives 0 and i = 60 gives 32767.
                sinData[i] = (short) ((1 - sinx) * HEIGHT / 2f);
            } else {
                // In square mode an odd sampleRate gives the high half one extra sample: 5 yields
                // two zeros then three HEIGHT values.
                if (i % sampleRate - sampleRate / 2 < 0) {
                    sinData[i] = 0;
                } else {
                    sinData[i] = HEIGHT;
                }
            }
        }
        return sinData;
    }
}
