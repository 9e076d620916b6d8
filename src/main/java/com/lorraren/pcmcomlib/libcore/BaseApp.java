/*
 * Application that hands its context to PcmCache and initializes LitePal at startup, and wraps
 * Platform pin calls. Each wrapper calls initIO first because Platform's pin methods do not
 * initialize themselves, and initIO does nothing after its first success.
 */
package com.lorraren.pcmcomlib.libcore;

import android.app.Application;

import com.blankj.utilcode.util.LogUtils;
import com.lorraren.pcmcomlib.config.PcmCache;
import com.lorraren.pcmcomlib.io.Platform;

import org.litepal.LitePal;

public class BaseApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        PcmCache.setContext(this);

        LitePal.initialize(this);

    }


    public boolean getPowerState() {

        Platform.initIO();

        // Only a state of exactly 1 counts as powered.
        boolean isPower = Platform.GetGpioState(Platform.PIN_3V_POWER_ALL) == 1;

        return isPower;
    }

    public void openLed(){
        Platform.initIO();
        Platform.openLed();
    }

    public void closeLed() {
        Platform.initIO();
        Platform.closeLed();
    }

    public void initGpio() {
        LogUtils.e("cmy:");
        Platform.initIO();
        Platform.openVPower();

        Platform.setSerialPort3();
    }

    public void shutdownGpio(){
        Platform.initIO();
        Platform.closeVPower();
    }

}
