/*
 * Builds a standalone mc3a measuring view outside any dialog and relays its measure, close and
 * data events to an optional MeasureResult; errors become long toasts.
 */
package com.lorraren.cmylib.view;

import android.content.Context;

import com.blankj.utilcode.util.ToastUtils;
import com.lorraren.mc3adevicelib.view.Mc3aMeasureRootView;

public class Mc3aFullViewBuilder {

    public static Mc3aMeasureRootView ViewBuilder(Context context, MeasureResult measureCall, boolean isComponent) {
        final Mc3aMeasureRootView root_dialog = new Mc3aMeasureRootView(context);
        // isComponent is passed straight to initPortAndSpi; the dialog version always passes
        // false.
        root_dialog.initPortAndSpi(isComponent);
        root_dialog.setListener(new Mc3aMeasureRootView.OnMeasureCall() {
            @Override
            public void clickMeasure(String depth, String data) {
                // Each relayed call checks for null, so with a null measureCall the view's events
                // are dropped and only the error toasts remain.
                if (measureCall != null) {
                    measureCall.clickMeasure(depth, data);
                }
            }

            @Override
            public void clickError(String error) {
                // Concatenating with "" turns a null error into the text null instead of passing
                // null to the toast.
                ToastUtils.showLong("" + error);
            }

            @Override
            public void clickClose() {
                if (measureCall != null) {
                    measureCall.clickClose();
                }
            }

            @Override
            public void dataChange(String data) {
                if (measureCall != null) {
                    measureCall.dataChange(data);
                }
            }
        });
        return root_dialog;
    }

}
