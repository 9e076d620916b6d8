/*
 * Full-screen base activity. It creates one AppDialogProgress on first use, reuses it across
 * showProgress calls and dismisses it when the activity is destroyed.
 */
package com.lorraren.pcmcomlib.libcore;

import android.app.Dialog;
import android.os.Bundle;
import android.view.WindowManager;

import com.blankj.utilcode.util.LogUtils;

public class BaseActivity extends MyFActivity {
    @Override
    protected void init(Bundle savedInstanceState) {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is put on the window before the parent onCreate runs.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

    }

    private AppDialogProgress progressView;

    protected Dialog showProgress() {

        if (progressView == null) {
            progressView = new AppDialogProgress(this);
        }

        // A repeated call while the dialog is up leaves it as it is and returns the same instance.
        if (!progressView.isShowing()) {
            progressView.show();
        }

        return progressView;
    }

    protected void dismissProgress() {
        if (progressView != null) {
            progressView.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        dismissProgress();
    }

    protected void showDebugToast(String msg) {
        LogUtils.d("kd_" + msg);
    }
}
