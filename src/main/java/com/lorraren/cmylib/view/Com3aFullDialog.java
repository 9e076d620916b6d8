/*
 * Shows the com3a_measure_dialog layout in a dialog with zero padding and a half-dimmed
 * background. The dialog closes on a back press or an outside touch.
 */
package com.lorraren.cmylib.view;

import android.app.Activity;

import com.fanwe.lib.dialog.impl.SDDialogBase;
import com.lorraren.cmylib.R;

/**
 * @description： 通用测量-测量数据窗口
 */
public class Com3aFullDialog extends SDDialogBase {

    public Com3aFullDialog(Activity activity, MeasureResult myMeasureCall) {
        super(activity);
        setContentView(R.layout.com3a_measure_dialog);

        setCanceledOnTouchOutside(true);
        getWindow().setDimAmount(0.5f);
        setCancelable(true);
        paddings(0);

    }
}
