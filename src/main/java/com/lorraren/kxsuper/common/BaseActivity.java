package com.lorraren.kxsuper.common;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: the subclass gives its layout and sets itself up in init; a
 * progress dialog shows while a request runs.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;

    protected abstract int onCreateContentView();

    protected abstract void init(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before init so that init can find its views. init runs on every
        // creation, including a recreation with saved state.
        super.onCreate(savedInstanceState);
        setContentView(onCreateContentView());
        init(savedInstanceState);
    }

    public void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            // A touch outside does not cancel the dialog. One dialog is reused, and only its
            // message changes.
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity goes, so the dialog's window does not outlive it.
        dismissProgressDialog();
        super.onDestroy();
    }
}
