/*
 * Controls three GPIO pins through EMgpio to switch the device's supply rails on and off. initIO
 * opens the GPIO driver once and sets mode 0 on all three pins. The mIoInit flag records that
 * state, and deInitIO clears it. openVPower and closeVPower make each pin an output, then drive it
 * high or low. checkPower initialises the IO first, then reads PIN_5V_POWER_ALL; a state of 1
 * means power is on.
 */
package com.lorraren.yd3adevicelib.port;

import android.util.Log;

import com.rd.io.EMgpio;

public class Platform {
    public static final int PIN_3V = 94;
    public static final int PIN_5V_POWER = 95;
    public static final int PIN_5V_POWER_ALL = 99;

    /**
     * Shared across all callers; it becomes true only after GPIOInit succeeds and the pin modes
     * are set.
     */
    private static boolean mIoInit = false;
    private static final String TAG = "Platform";

    public static void initIO() {
        if (!mIoInit) {
            if (EMgpio.GPIOInit()) {
                Log.d(TAG, "InitIO succ");
            } else {
                Log.d(TAG, "InitIO fail");
                // Returning here leaves mIoInit false, so the next call tries GPIOInit again.
                return;
            }

            SetGpioMode(PIN_3V, 0);
            SetGpioMode(PIN_5V_POWER, 0);
            SetGpioMode(PIN_5V_POWER_ALL, 0);
            mIoInit = true;
        }
    }

    public static void deInitIO() {
        if (mIoInit) {
            if (EMgpio.GPIOUnInit()) {
                // If GPIOUnInit fails, the flag stays true and a later initIO does nothing.
                mIoInit = false;
            }

        }
    }

    public static void openVPower() {
        Log.e(TAG,"cmy openVPower");
        EMgpio.SetGpioOutput(PIN_3V);
        EMgpio.SetGpioOutput(PIN_5V_POWER);
        EMgpio.SetGpioOutput(PIN_5V_POWER_ALL);
        EMgpio.SetGpioDataHigh(PIN_3V);
        EMgpio.SetGpioDataHigh(PIN_5V_POWER);
        EMgpio.SetGpioDataHigh(PIN_5V_POWER_ALL);


    }

    public static void closeVPower() {
        Log.e(TAG,"cmy closeVPower");
       EMgpio.SetGpioOutput(PIN_3V);
       EMgpio.SetGpioOutput(PIN_5V_POWER);
       EMgpio.SetGpioOutput(PIN_5V_POWER_ALL);
       EMgpio.SetGpioDataLow(PIN_3V);
       EMgpio.SetGpioDataLow(PIN_5V_POWER);
       EMgpio.SetGpioDataLow(PIN_5V_POWER_ALL);
    }


    public static boolean SetGpioMode(int pin, int mode) {
        return EMgpio.setGpioMode(pin, mode);
    }

    public static int GetGpioState(int pin) {
        return EMgpio.GetGpioState(pin);
    }

    /**
     * Fun:checkPower()
     * Param: null
     * Return: true Power on ，false Power off
     */
    public static boolean checkPower() {
        initIO();
        // Any state other than 1 is reported as power off.
        return GetGpioState(PIN_5V_POWER_ALL) == 1;
    }

}
