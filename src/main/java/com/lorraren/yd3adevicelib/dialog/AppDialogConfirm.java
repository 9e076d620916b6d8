/*
 * Declares a confirm dialog that only passes its Activity to the library confirm dialog.
 */
package com.lorraren.yd3adevicelib.dialog;

import android.app.Activity;

import com.fanwe.lib.dialog.impl.SDDialogConfirm;

/**
 * Confirm dialog
 */
public class AppDialogConfirm extends SDDialogConfirm
{
    public AppDialogConfirm(Activity activity)
    {
        super(activity);
    }
}
