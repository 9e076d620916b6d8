/*
 * Builds a full-screen dialog around a measure root view. The constructor sets the layout, stores
 * the callback, calls initView and setFullDialog, and then hooks the root view's callbacks.
 * Measure clicks, close clicks and data changes go to the caller's callback when it is non-null.
 * loadComplete starts the root view with init(). Start and error events are ignored.
 */
package com.lorraren.cmylib.view;

import android.app.Activity;

import com.lorraren.cmylib.R;
import com.lorraren.yd3adevicelib.view.Yd3aMeasureRootView;

/**
 * Full-screen dialog hosting the measure view. It forwards measure and close clicks and data
 * changes to the caller.
 */
public class Yd3aFullDialog extends LorrarenBaseFullDialog {
    public Yd3aFullDialog(Activity activity, MeasureResult measureCall) {
        super(activity);
        this.setContentView(R.layout.yd3a_measure_dialog);
        myMeasureCall = measureCall;
        initView();
        setFullDialog();
        Yd3aMeasureRootView yd3aMeasureRootView = findViewById(R.id.measure_root);
        // The listener captures the constructor argument, not myMeasureCall, so later changes to
        // that field do not change where events go.
        yd3aMeasureRootView.setListener(new Yd3aMeasureRootView.OnMeasureCall() {
            @Override
            public void clickStartSoft() {

            }

            @Override
            public void clickMeasure(String measureType, String mac) {
                if(measureCall!=null){
                    measureCall.clickMeasure(measureType,mac);
                }
            }

            @Override
            public void clickClose() {
                if(measureCall!=null){
                    measureCall.clickClose();
                }
            }

            @Override
            public void dataChange(String code) {
                if(measureCall!=null){
                    measureCall.dataChange(code);
                }
            }

            @Override
            public void loadComplete() {
                // The root view is only started after it reports that loading is complete.
                yd3aMeasureRootView.init();
            }

            @Override
            public void clickError(String code) {

            }
        });


    }

}
