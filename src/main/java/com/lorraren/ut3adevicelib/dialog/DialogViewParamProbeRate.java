/*
 * Edits the probe rate kept in GlobalPublicVariable.passageway through a modal dialog that opens
 * with the stored value. Confirm parses the text, stores it formatted by df2, and calls
 * probeRateParamChange and then dialogClose. Cancel and back only call dialogClose, so the owner
 * that registered OnCallBack does the dismissing.
 */
package com.lorraren.ut3adevicelib.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorraren.ut3adevicelib.R;
import com.lorraren.ut3adevicelib.common.GlobalPublicVariable;

public class DialogViewParamProbeRate extends BaseDialog {
    private EditText et_param_probe_rate_value;
    private Button btn_dialog_probe_rate_cancel;
    private Button btn_dialog_probe_rate_define;
    private OnCallBack callBack;


    public DialogViewParamProbeRate(Activity context) {
        super(context, R.style.style_dialog);
        setContentView(R.layout.dialog_param_probe_rate);
        setCanceledOnTouchOutside(false);
        getWindow().setDimAmount(0.5f);
        // Cancel is disabled, so the dialog closes only when the owner responds to dialogClose.
        setCancelable(false);
        paddings(0);
        initView();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is consumed so no default cancel happens, and callBack must already be
            // set by this point.
            case KeyEvent.KEYCODE_BACK: {//返回键
                callBack.dialogClose();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        et_param_probe_rate_value = findViewById(R.id.et_param_probe_rate_value);
        et_param_probe_rate_value.setText(GlobalPublicVariable.passageway.getProbeRate());
        et_param_probe_rate_value.setSelectAllOnFocus(true);
        btn_dialog_probe_rate_cancel = findViewById(R.id.btn_dialog_probe_rate_cancel);
        btn_dialog_probe_rate_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel stores nothing and does not notify a change.
                callBack.dialogClose();
            }
        });
        btn_dialog_probe_rate_define = findViewById(R.id.btn_dialog_probe_rate_define);
        btn_dialog_probe_rate_define.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double data;
                try {
                    // The input is parsed as a float and widened to double. For example, "0.1"
                    // becomes 0.10000000149..., which is not below 0.1 and so passes the check.
                    // Blank input maps to 0, which fails the lower bound.
                    data = et_param_probe_rate_value.getText().toString().trim().equals("") ? 0 : Float.parseFloat(et_param_probe_rate_value.getText().toString().trim());
                } catch (NumberFormatException e) {
                    data = 0;
                }
                // Accepts 0.1 to 90 inclusive; anything outside, or text that is not a number,
                // shows a toast and keeps the dialog open.
                if (data < 0.1 || data > 90) {
                    showToast(getContext().getString(R.string.out_of_range));
                    return;
                }
                // The stored text comes from df2, the same formatter the angle dialog uses for K.
                GlobalPublicVariable.passageway.setProbeRate(GlobalPublicVariable.df2.format(data));
                callBack.probeRateParamChange();
                callBack.dialogClose();
            }
        });
    }

    /**
     * probeRateParamChange fires only after a value in range has been stored, and dialogClose asks
     * the owner to close the dialog.
     */
    public interface OnCallBack {
        void probeRateParamChange();

        void dialogClose();
    }


    public void setCallBack(OnCallBack callBack) {
        this.callBack = callBack;
    }


}
