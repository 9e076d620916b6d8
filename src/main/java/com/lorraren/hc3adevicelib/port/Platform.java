/*
 * Wraps the board's GPIO library to switch three pins that feed peripheral power and to read
 * whether that power is on. initIO runs the library init once and sets the mode of the three pins.
 * openVPower and closeVPower set all three as outputs and drive them together. checkPower
 * initializes on demand before reading one pin.
 */
package com.lorraren.hc3adevicelib.port;

import android.util.Log;

import com.rd.io.EMgpio;

/**
 * 平台适配类
 */
public class Platform {


    private static final String TAG = "Platform";



    /*** IO扩展芯片 pin脚 ***/
    public static final int PIN_3V = 94;
    public static final int PIN_5V_POWER = 95;
    public static final int PIN_5V_POWER_ALL = 99;

    /*** 所有需要初始化的 gpio，都在这里初始化 ***/
    private static boolean mIoInit=false;
    public static void initIO() {
        if (!mIoInit) {
            // 初始化GPIO
            if (EMgpio.GPIOInit()) {
                Log.d(TAG, "InitIO succ");
                SetGpioMode(PIN_3V, 0);
                SetGpioMode(PIN_5V_POWER, 0);
                SetGpioMode(PIN_5V_POWER_ALL, 0);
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


    /*** 开启外设电源 ***/
    public static void openVPower() {
        Log.e(TAG, "cmy openVPower");
        // Unlike checkPower, these power switches do not call initIO first.
        EMgpio.SetGpioOutput(PIN_3V);
        EMgpio.SetGpioOutput(PIN_5V_POWER);
        EMgpio.SetGpioOutput(PIN_5V_POWER_ALL);
        EMgpio.SetGpioDataHigh(PIN_3V);
        EMgpio.SetGpioDataHigh(PIN_5V_POWER);
        EMgpio.SetGpioDataHigh(PIN_5V_POWER_ALL);
    }

    /*** 关闭外设电源 ***/
    public static void closeVPower() {
        Log.e(TAG, "cmy closeVPower");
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

    /**
     * 获取GPIO状态
     */
    public static int GetGpioState(int pin) {
        return EMgpio.GetGpioState(pin);
    }

    /*** 外设电源状态 ***/
    public static boolean checkPower() {
        initIO();

        boolean result = false;

            // Only PIN_5V_POWER_ALL is read; a state of 1 counts as powered, and any other value
            // counts as off.
            if (GetGpioState(PIN_5V_POWER_ALL) == 1) {
                result = true;
            }

        return result;
    }
}
