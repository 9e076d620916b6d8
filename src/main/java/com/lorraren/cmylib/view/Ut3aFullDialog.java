/*
 * A full-screen dialog hosting a MeasureRootView: its measure and close events go straight to the
 * MeasureResult passed in, and its error messages are shown as long toasts. The callback is also
 * kept in the inherited myMeasureCall field.
 */
package com.lorraren.cmylib.view;

import android.app.Activity;

import com.blankj.utilcode.util.ToastUtils;
import com.lorraren.cmylib.R;
import com.lorraren.ut3adevicelib.view.MeasureRootView;

public class Ut3aFullDialog extends LorrarenBaseFullDialog {

    public Ut3aFullDialog(Activity activity,  MeasureResult measureCall) {
        super(activity);
        setContentView(R.layout.measure_dialog);
        initView();
        setFullDialog();
        myMeasureCall = measureCall;
        MeasureRootView measureRootView = findViewById(R.id.measure_root);
        measureRootView.setOnMeasureCall(new MeasureRootView.OnMeasureCall() {
            @Override
            public void clickMeasure(String mode, String value) {
                measureCall.clickMeasure(mode,value);
            }

            @Override
            public void clickError(String message) {
                // Appending "" turns a null message into the text "null".
                ToastUtils.showLong(message+"");
            }

            @Override
            public void clickClose() {
                measureCall.clickClose();
            }
        });
    }
}
