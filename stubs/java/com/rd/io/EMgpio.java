package com.rd.io;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the instrument's GPIO driver (a vendor native library, not served): keeps each pin's
 * mode, direction and level in memory.
 */
public class EMgpio {
    private static final Map<Integer, Integer> levels = new HashMap<>();
    private static final Map<Integer, Integer> modes = new HashMap<>();
    private static boolean open;

    public static synchronized boolean GPIOInit() {
        open = true;
        return true;
    }

    public static synchronized boolean GPIOUnInit() {
        open = false;
        return true;
    }

    public static synchronized boolean setGpioMode(int pin, int mode) {
        modes.put(pin, mode);
        return open;
    }

    public static synchronized void SetGpioOutput(int pin) {
        levels.putIfAbsent(pin, 0);
    }

    public static synchronized void SetGpioDataHigh(int pin) {
        levels.put(pin, 1);
    }

    public static synchronized void SetGpioDataLow(int pin) {
        levels.put(pin, 0);
    }

    public static synchronized int GetGpioState(int pin) {
        return levels.getOrDefault(pin, 0);
    }
}
