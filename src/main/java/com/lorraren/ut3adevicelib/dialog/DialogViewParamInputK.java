/*
 * Lets the user enter the K value of the current passageway. On confirm it stores K, derives the
 * probe angle in degrees as the arctangent of K, and asks the callback to close it. Cancel and
 * Back only call dialogClose, leaving dismissal to the callback owner.
 */
package com.lorraren.ut3adevicelib.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorraren.ut3adevicelib.R;
import com.lorraren.ut3adevicelib.common.GlobalPublicVariable;

public class DialogViewParamInputK extends BaseDialog {
    private Button btn_dialog_k_value_cancel;
    private EditText et_param_k_value;
    private Button btn_dialog_k_value_define;

    private OnCallBack callBack;

    /**
     * initView runs here, so the field shows K as it was at construction.
     */
    public DialogViewParamInputK(Activity activity) {
        super(activity, R.style.style_dialog);
        setContentView(R.layout.dialog_param_k);
        this.setCanceledOnTouchOutside(false);
        getWindow().setDimAmount(0.5f);//设置空白区域透明
        setCancelable(false);
        paddings(0);
        initView();
    }

    /**
     * Back is consumed and only notifies the callback; the dialog does not dismiss itself.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                callBack.dialogClose();
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The field starts with the current K and selects it all on focus, so typing replaces it.
     */
    private void initView() {
        et_param_k_value = findViewById(R.id.et_param_k_value);
        et_param_k_value.setText(GlobalPublicVariable.passageway.getK());
        et_param_k_value.setSelectAllOnFocus(true);
        btn_dialog_k_value_cancel = findViewById(R.id.btn_dialog_k_value_cancel);
        btn_dialog_k_value_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.dialogClose();
            }
        });
        btn_dialog_k_value_define = findViewById(R.id.btn_dialog_k_value_define);
        btn_dialog_k_value_define.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank field resets K to 2.00, giving a probe angle of atan(2), about 63.4
                // degrees.
                if (et_param_k_value.getText().toString().trim().equals("")) {
                    GlobalPublicVariable.passageway.setK("2.00");
                    GlobalPublicVariable.passageway.setProbeAngle(GlobalPublicVariable.df1.format(Math.atan(Double.parseDouble(GlobalPublicVariable.passageway.getK())) / Math.PI * 180));
                    callBack.kParamChange();
                } else {
                    // K must be above 0 and at most 20; otherwise a toast is shown and the dialog
                    // stays open. Text that is not a number is treated the same way.
                    try {
                        if (Float.parseFloat(et_param_k_value.getText().toString().trim()) <= 0 || Float.parseFloat(et_param_k_value.getText().toString().trim()) > 20) {
                            showToast(getContext().getString(R.string.out_of_range));
                            return;
                        }
                    } catch (NumberFormatException e) {
                        showToast(getContext().getString(R.string.out_of_range));
                        return;
                    }
                    // The angle is computed from the stored df2-formatted K, so the two stay
                    // consistent; e.g. K 1 gives 45 degrees.
                    GlobalPublicVariable.passageway.setK(GlobalPublicVariable.df2.format(Double.parseDouble(et_param_k_value.getText().toString().trim())));
                    GlobalPublicVariable.passageway.setProbeAngle(GlobalPublicVariable.df1.format(Math.atan(Double.parseDouble(GlobalPublicVariable.passageway.getK())) / Math.PI * 180));
                    callBack.kParamChange();
                }
                // Reached only after a valid or blank entry, because rejected input returns above
                // and keeps the dialog open.
                callBack.dialogClose();
            }
        });
    }

    public void setCallBack(OnCallBack callBack) {
        this.callBack = callBack;
    }

    public interface OnCallBack {
        // 更改K参数
        void kParamChange();

        void dialogClose();
    }
}
