/*
 * Base for the app's dialogs: it builds on SDDialogBase with a default dialog style and gives
 * subclasses one toast helper whose behaviour depends on a build flag.
 */
package com.lorraren.ut3adevicelib.dialog;

import android.app.Activity;

import com.blankj.utilcode.util.ToastUtils;
import com.fanwe.lib.dialog.BuildConfig;
import com.fanwe.lib.dialog.impl.SDDialogBase;
import com.lorraren.ut3adevicelib.R;
import com.lorraren.ut3adevicelib.common.LogUtil;

/**
 * 对话框基类
 */
public class BaseDialog extends SDDialogBase {

    /**
     * Uses R.style.style_dialog, the same style the subclasses here pass explicitly.
     */
    public BaseDialog(Activity activity) {
        this(activity, R.style.style_dialog);
    }

    public BaseDialog(Activity activity, int style) {
        super(activity, style);
    }
    /**
     * the method imply for show the toast
     */
    protected void showToast(String msg) {
        if (BuildConfig.DEBUG) {
            ToastUtils.showShort(msg);
        } else {
            //release builds only log the message
            LogUtil.e(msg);
        }
    }
}
