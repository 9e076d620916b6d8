/*
 * Dialog base that uses R.style.style_dialog unless the caller passes another theme.
 */
package com.lorraren.hc3adevicelib.dialog;

import android.app.Activity;

import com.fanwe.lib.dialog.impl.SDDialogBase;
import com.lorraren.hc3adevicelib.R;

public class DialogBase extends SDDialogBase {
    public DialogBase(Activity activity) {
        this(activity, R.style.style_dialog);
    }

    public DialogBase(Activity activity, int theme) {
        super(activity, theme);
    }

}
