/*
 * Creates a measure root view in code and returns it without adding it to any parent. Its listener
 * forwards measure clicks, close clicks and data changes to measureCall when that is non-null. It
 * shows error codes in a long toast. On loadComplete it calls init() or init1() depending on
 * isPhone.
 */
package com.lorraren.cmylib.view;

import android.content.Context;

import com.blankj.utilcode.util.ToastUtils;
import com.lorraren.yd3adevicelib.view.Yd3aMeasureRootView;

public class Yd3aFullViewBuilder {

    /**
     * measureCall may be null, and then those events are simply not forwarded. isPhone is only
     * read once loading completes.
     */
    public static Yd3aMeasureRootView ViewBuilder(Context context, MeasureResult measureCall, boolean isPhone) {
        Yd3aMeasureRootView yd3aMeasureRootView = new Yd3aMeasureRootView(context);
        yd3aMeasureRootView.setListener(new Yd3aMeasureRootView.OnMeasureCall() {
            @Override
            public void clickStartSoft() {

            }

            @Override
            public void clickMeasure(String measureType, String mac) {
                if (measureCall != null) {
                    measureCall.clickMeasure(measureType, mac);
                }
            }

            @Override
            public void clickError(String code) {
                // Concatenating with "" turns a null code into the text "null" instead of
                // throwing.
                ToastUtils.showLong("" + code);
            }

            @Override
            public void clickClose() {
                if (measureCall != null) {
                    measureCall.clickClose();
                }
            }

            @Override
            public void dataChange(String code) {
                if (measureCall != null) {
                    measureCall.dataChange(code);
                }
            }

            @Override
            public void loadComplete() {
                // Tablet-style devices (isPhone false) use init(); phones use init1().
                if (!isPhone) {
                    yd3aMeasureRootView.init();
                } else {
                    yd3aMeasureRootView.init1();
                }

            }
        });
        return yd3aMeasureRootView;
    }

}
