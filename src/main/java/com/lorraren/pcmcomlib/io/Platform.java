/*
 * Drives numbered GPIO pins through static EMgpio calls. initIO runs EMgpio.GPIOInit once, sets
 * the three named pins to mode 0 and records success in the shared static mIoInit. Later calls
 * skip the work, and a failed init is tried again on the next call. deInitIO clears the flag only
 * when GPIOUnInit reports success. The power and LED methods never check mIoInit, so callers run
 * initIO first, as BaseApp does.
 */
package com.lorraren.pcmcomlib.io;

import android.util.Log;

import com.rd.io.EMgpio;

public class Platform {
    private static final String TAG = "Platform";

    public static final int PIN_GPS_3V_POWER = 95;
    public static final int PIN_3V_POWER_ALL = 99;

    private static final int PIN_Button_LED = 85;

    /**
     * Shared by every caller in the process, and set only after GPIOInit returns true.
     */
    private static boolean mIoInit = false;

    public static void initIO() {
        if (!mIoInit) {
            boolean ret = EMgpio.GPIOInit();
            if (ret) {
                Log.d(TAG, "InitIO succ");
                SetGpioMode(PIN_GPS_3V_POWER, 0);
                SetGpioMode(PIN_3V_POWER_ALL, 0);
                SetGpioMode(PIN_Button_LED, 0);
                mIoInit = true;
            } else {
                Log.d(TAG, "InitIO fail");
            }
        }
    }

    public static void deInitIO() {
        if (mIoInit) {
            if (EMgpio.GPIOUnInit()) {
                mIoInit = false;
            }
        }
    }

    public static void openVPower() {
        Log.e(TAG, "cmy openVPower");
        // Each pin is set to output before it is driven, and closeVPower repeats the same steps,
        // so either method works on its own.
        EMgpio.SetGpioOutput(PIN_GPS_3V_POWER);
        EMgpio.SetGpioOutput(PIN_3V_POWER_ALL);

        EMgpio.SetGpioDataHigh(PIN_GPS_3V_POWER);
        EMgpio.SetGpioDataHigh(PIN_3V_POWER_ALL);
    }

    public static void closeVPower() {
        Log.e(TAG, "cmy closeVPower");
        EMgpio.SetGpioOutput(PIN_GPS_3V_POWER);
        EMgpio.SetGpioOutput(PIN_3V_POWER_ALL);
        EMgpio.SetGpioDataLow(PIN_GPS_3V_POWER);
        EMgpio.SetGpioDataLow(PIN_3V_POWER_ALL);
    }

    public static void openLed() {
        EMgpio.SetGpioOutput(PIN_Button_LED);
        EMgpio.SetGpioDataHigh(PIN_Button_LED);
    }

    public static void closeLed() {
        EMgpio.SetGpioOutput(PIN_Button_LED);
        EMgpio.SetGpioDataLow(PIN_Button_LED);
    }

    public static boolean SetGpioMode(int pin, int mode) {
        return EMgpio.setGpioMode(pin, mode);
    }


    public static int GetGpioState(int pin) {
        return EMgpio.GetGpioState(pin);
    }


    public static void setSerialPort3() {
        Platform.initIO();
        Platform.SetGpioMode(59, 1);
        Platform.SetGpioMode(60, 1);
    }
}
