/*
 * Opens a dialog whose content is the measurement view from ut3a_dialog_main and passes the
 * caller's MeasureRootView.OnMeasureCall straight to that view. Text sent to showToast appears as
 * a toast only when the imported com.fanwe.lib.dialog BuildConfig reports a debug build; otherwise
 * it goes to the error log.
 */
package com.lorraren.ut3adevicelib.dialog;

import android.app.Activity;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.fanwe.lib.dialog.BuildConfig;
import com.lorraren.ut3adevicelib.R;
import com.lorraren.ut3adevicelib.common.LogUtil;
import com.lorraren.ut3adevicelib.view.MeasureRootView;

public class FullDialog extends BaseDialog implements View.OnClickListener {
    private MeasureRootView.OnMeasureCall onMeasureCall;

    public FullDialog(Activity mActivity, MeasureRootView.OnMeasureCall onMeasureCall) {
        this(mActivity, R.style.style_dialog, onMeasureCall);
    }

    public FullDialog(Activity mActivity, int styleID, MeasureRootView.OnMeasureCall onMeasureCall) {
        super(mActivity, styleID);
        // Assigned before initView, which hands it to the view during construction.
        this.onMeasureCall = onMeasureCall;
        initView();
    }

    private void initView() {
        setContentView(R.layout.ut3a_dialog_main);
        setCanceledOnTouchOutside(false);
        getWindow().setDimAmount(0.5f);
        setCancelable(false);
        paddings(0);

        MeasureRootView measure_root = (MeasureRootView) findViewById(R.id.measure_root);
        measure_root.setOnMeasureCall(onMeasureCall);
    }

    @Override
    protected void showToast(String text) {
        if (BuildConfig.DEBUG) {
            ToastUtils.showShort(text);
        } else {
            LogUtil.e(text);
        }
    }
}
