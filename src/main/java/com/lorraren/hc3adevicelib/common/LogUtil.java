/*
 * Writes error-level messages to Android's log under the fixed tag "cmy".
 */
package com.lorraren.hc3adevicelib.common;

import android.util.Log;

public class LogUtil {
    public static void e(String msg) {
        Log.e("cmy", msg);
    }
}
