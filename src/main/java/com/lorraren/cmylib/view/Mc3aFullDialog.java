/*
 * Full-screen measuring dialog that puts the mc3a measuring view inside the base dialog's camera
 * and recording frame. The constructor sets the layout before initView and setFullDialog and
 * stores measureCall for the recording features. It then relays the measuring view's measure,
 * close and data events to measureCall and shows errors as a long toast.
 */
package com.lorraren.cmylib.view;

import android.app.Activity;

import com.blankj.utilcode.util.ToastUtils;
import com.lorraren.cmylib.R;
import com.lorraren.mc3adevicelib.view.Mc3aMeasureRootView;

public class Mc3aFullDialog extends LorrarenBaseFullDialog {

    public Mc3aFullDialog(Activity context, MeasureResult measureCall) {
        super(context);
        setContentView(R.layout.mc3a_measure_dialog);
        initView();
        setFullDialog();
        myMeasureCall = measureCall;
        Mc3aMeasureRootView root_dialog = (Mc3aMeasureRootView) findViewById(R.id.measure_root);
        root_dialog.initPortAndSpi(false);
        root_dialog.setListener(new Mc3aMeasureRootView.OnMeasureCall() {
            @Override
            public void clickMeasure(String depth, String data) {
                // measureCall is used here without a null check, so it must not be null.
                measureCall.clickMeasure(depth, data);
            }

            @Override
            public void clickError(String error) {
                ToastUtils.showLong("" + error);
            }

            @Override
            public void clickClose() {
                measureCall.clickClose();
            }

            @Override
            public void dataChange(String data) {
                measureCall.dataChange(data);
            }
        });
    }
}
