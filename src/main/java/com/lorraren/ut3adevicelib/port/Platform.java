/*
 * Wraps the EMgpio GPIO calls. initIO must succeed before the power pin is driven, and openVPower
 * or closeVPower then switches pin PIN_5V_POWER_ALL high or low.
 */
package com.lorraren.ut3adevicelib.port;

import android.util.Log;

import com.rd.io.EMgpio;

public class Platform {
	private static final String TAG="Platform";
    public static final int PIN_5V_POWER_ALL=99;
    /**
     * Set only after GPIOInit succeeds, so repeated initIO calls initialise once and a failed init
     * is tried again on the next call. deInitIO clears it only when GPIOUnInit reports success.
     */
    private static boolean mIoInit=false;

	public static void initIO(){
        if(!mIoInit) {
            if (EMgpio.GPIOInit()) {
                Log.d(TAG,"InitIO succ");
                SetGpioMode(PIN_5V_POWER_ALL, 0);
                mIoInit=true;
            }
            else{
                Log.d(TAG,"InitIO fail");
            }
        }
	}
	public static void deInitIO(){
        if(mIoInit) {
            if (EMgpio.GPIOUnInit())
                mIoInit=false;
        }
	}
    public static void openVPower() {
		 
		Log.e(TAG,"dev openVPower");
            EMgpio.SetGpioOutput(PIN_5V_POWER_ALL);
            EMgpio.SetGpioDataHigh(PIN_5V_POWER_ALL);
	
    }

 

    public static void closeVPower() {
		 
			Log.e(TAG,"dev closeVPower");
            EMgpio.SetGpioOutput(PIN_5V_POWER_ALL);
            EMgpio.SetGpioDataLow(PIN_5V_POWER_ALL);
       
    }

    public static void openLed() {


    }

  

    public static void closeLed() {


    }
    public static boolean SetGpioMode( int pin ,int mode){

        return EMgpio.setGpioMode(pin,mode);
    }

    public static int GetGpioState(int pin){
        return EMgpio.GetGpioState(pin);
    }

 
}
