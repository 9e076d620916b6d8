/*
 * Shows the Hc3aMeasureRootView from the hc3a_measure_dialog layout, starts its port and SPI with
 * false, and relays its measure, close and data events to the MeasureResult. Errors become long
 * toasts. The start-software action closes the dialog and launches the package CmyTools reports,
 * if that package is installed.
 */
package com.lorraren.cmylib.view;

import android.app.Activity;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lorraren.cmylib.CmyTools;
import com.lorraren.cmylib.R;
import com.lorraren.hc3adevicelib.view.Hc3aMeasureRootView;

/**
 * @description： Hc3a全屏展示的窗口
 */
public class Hc3aFullDialog extends LorrarenBaseFullDialog {
    public Hc3aFullDialog(Activity activity, MeasureResult measureCall) {
        super(activity);
        setContentView(R.layout.hc3a_measure_dialog);
        initView();
        setFullDialog();
        myMeasureCall = measureCall;
        Hc3aMeasureRootView hc3aMeasureRootView = (Hc3aMeasureRootView) findViewById(R.id.measure_root);
        getOwnerActivity();
        hc3aMeasureRootView.initPortAndSpi(false);
        //设置事件处理回调
        hc3aMeasureRootView.setListener(new Hc3aMeasureRootView.OnMeasureCall() {
            @Override
            public void clickMeasure(String index, String measureItem) {
                measureCall.clickMeasure(index, measureItem);
            }

            @Override
            public void clickError(String errorMsg) {
                ToastUtils.showLong("" + errorMsg);
            }

            @Override
            public void clickClose() {
                measureCall.clickClose();
            }

            @Override
            public void clickStartSoft() {
                // Dismisses first, so the dialog closes even when no package name is found or the
                // app is not installed.
                dismiss();
                String pkgname = CmyTools.getLorrarenPhonePkgName();
                if (pkgname == null) {
                    return;
                }
                if (AppUtils.isAppInstalled(pkgname)) {
                    AppUtils.launchApp(pkgname);
                } else {
                    return;
                }
            }

            @Override
            public void dataChange(String jsonstring) {
                measureCall.dataChange(jsonstring);
            }
        });
    }


}
