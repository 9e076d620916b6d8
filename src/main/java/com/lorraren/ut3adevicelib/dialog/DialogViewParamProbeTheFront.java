/*
 * Edits the front length in passageway through a modal dialog. Confirm checks that the value is in
 * 0 to 100, stores it formatted by df1, calls probeTheFrontParamChange and dismisses the dialog
 * itself. Cancel and back call dialogClose and then dismiss. Confirm does not call dialogClose, so
 * after a confirm the owner only receives the param-change call.
 */
package com.lorraren.ut3adevicelib.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorraren.ut3adevicelib.R;
import com.lorraren.ut3adevicelib.common.GlobalPublicVariable;

public class DialogViewParamProbeTheFront extends BaseDialog {
    private EditText et_param_probe_the_front_value;
    private Button btn_dialog_probe_the_front_cancel;
    private Button btn_dialog_probe_the_front_define;
    private OnCallBack callBack;


    public DialogViewParamProbeTheFront(Activity context) {
        super(context, R.style.style_dialog);
        setContentView(R.layout.dialog_param_probe_the_front);
        setCanceledOnTouchOutside(false);
        getWindow().setDimAmount(0.5f);
        setCancelable(false);
        paddings(0);
        // initView runs inside the constructor, so the input shows passageway's value as it was
        // when the dialog was created.
        initView();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key both notifies and dismisses here, and it returns true so the default
            // cancel path never runs.
            case KeyEvent.KEYCODE_BACK: {//返回键
                callBack.dialogClose();
                dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        et_param_probe_the_front_value = findViewById(R.id.et_param_probe_the_front_value);
        et_param_probe_the_front_value.setText(GlobalPublicVariable.passageway.getTheFrontLength());
        et_param_probe_the_front_value.setSelectAllOnFocus(true);
        btn_dialog_probe_the_front_cancel = findViewById(R.id.btn_dialog_probe_the_front_cancel);
        btn_dialog_probe_the_front_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.dialogClose();
                // Cancel stores nothing and does not call probeTheFrontParamChange.
                dismiss();
            }
        });
        btn_dialog_probe_the_front_define = findViewById(R.id.btn_dialog_probe_the_front_define);
        btn_dialog_probe_the_front_define.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank input stores "0.0" without any range check.
                if (et_param_probe_the_front_value.getText().toString().trim().equals("")) {
                    GlobalPublicVariable.passageway.setTheFrontLength("0.0");
                    callBack.probeTheFrontParamChange();
                } else {
                    float value;
                    try {
                        // The text is parsed once into value, and text that does not parse shows
                        // the out-of-range toast and keeps the dialog open.
                        value = Float.parseFloat(et_param_probe_the_front_value.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        showToast(getContext().getString(R.string.out_of_range));
                        return;
                    }
                    // Both bounds are inclusive, so 0 and 100 are accepted and 100.5 is rejected.
                    if (value < 0 || value > 100) {
                        showToast(getContext().getString(R.string.out_of_range));
                        return;
                    }
                    // The text is parsed again as a double for formatting, since the float was
                    // only used for the range check.
                    GlobalPublicVariable.passageway.setTheFrontLength(GlobalPublicVariable.df1.format(Double.parseDouble(et_param_probe_the_front_value.getText().toString().trim())));
                    callBack.probeTheFrontParamChange();
                }
                // Both storing branches reach this dismiss, while the returns above skip it.
                dismiss();
            }
        });
    }

    public interface OnCallBack {
        void probeTheFrontParamChange();

        void dialogClose();
    }


    public void setCallBack(OnCallBack callBack) {
        this.callBack = callBack;
    }


}
