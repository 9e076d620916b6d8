/*
 * Shows short toasts pinned near the top centre, 200 px down. One method posts the toast to the UI
 * thread, and another drops any message that comes within 5 s of the previous one.
 */
package com.lorraren.ut3adevicelib.common;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;

/**
 * Function: Toast类
 */
public class ToastTools {
    public static void ShowToast(Context baseContext, String msg) {
        Toast toast= Toast.makeText(baseContext, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 200);
        toast.show();
    }

    public static void ShowToastOnUiThread(Activity activity,String msg){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast= Toast.makeText(activity,msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 200);
                toast.show();
            }
        });
    }

    /**
     * This value is static, so the 5 s window is shared by every caller of
     * ShowToastNoRepeatMsgOnUiThread.
     */
    private static long lastShowTime=0;
    public static void ShowToastNoRepeatMsgOnUiThread( String msg){
        // A message within 5000 ms of the last shown one is dropped, not queued. For example, a
        // toast at t=0 s blocks a call at 3 s, but a call at 6 s is shown.
        if(System.currentTimeMillis()-lastShowTime<5000) return;
        lastShowTime=System.currentTimeMillis();
        ToastUtils.showShort(msg);
    }
}
