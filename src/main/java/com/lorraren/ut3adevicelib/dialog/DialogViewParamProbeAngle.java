/*
 * Edits the probe angle kept in the shared GlobalPublicVariable.passageway record and derives a K
 * value from that angle. The constructor builds a modal dialog and fills the input with the stored
 * angle. The confirm button checks the input, stores the angle and its tangent as K, and then
 * notifies the owner through OnCallBack. The owner does the closing: cancel, back and a successful
 * confirm all call dialogClose, so setCallBack must be called before the user can press anything.
 */
package com.lorraren.ut3adevicelib.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorraren.ut3adevicelib.R;
import com.lorraren.ut3adevicelib.common.GlobalPublicVariable;

public class DialogViewParamProbeAngle extends BaseDialog {
    private EditText et_param_probe_angle_value;
    private Button btn_dialog_probe_angle_cancel;
    private Button btn_dialog_probe_angle_define;
    private OnCallBack callBack;

    public DialogViewParamProbeAngle(Activity context) {
        super(context, R.style.style_dialog);
        setContentView(R.layout.dialog_param_probe_angle);
        setCanceledOnTouchOutside(false);
        getWindow().setDimAmount(0.5f);
        // Outside touches and cancel are both turned off, so the dialog only leaves through the
        // callback paths below.
        setCancelable(false);
        paddings(0);
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is consumed so the default cancel does not run, and the owner decides
            // how to close through dialogClose.
            case KeyEvent.KEYCODE_BACK: {//返回键
                callBack.dialogClose();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        et_param_probe_angle_value = findViewById(R.id.et_param_probe_angle_value);
        et_param_probe_angle_value.setText(GlobalPublicVariable.passageway.getProbeAngle());
        // Selecting all on focus lets a new value replace the old one in a single typing pass.
        et_param_probe_angle_value.setSelectAllOnFocus(true);
        btn_dialog_probe_angle_cancel = findViewById(R.id.btn_dialog_probe_angle_cancel);
        btn_dialog_probe_angle_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.dialogClose();
            }
        });
        btn_dialog_probe_angle_define = findViewById(R.id.btn_dialog_probe_angle_define);
        btn_dialog_probe_angle_define.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank input stores "0.0" directly, with no range check and no new K, so K keeps
                // its earlier value.
                if (et_param_probe_angle_value.getText().toString().trim().equals("")) {
                    GlobalPublicVariable.passageway.setProbeAngle("0.0");
                    callBack.probeAngleParamChange();
                } else {
                    // Accepts 0 to 84 inclusive, checked on the float value; out of range or text
                    // that is not a number leaves the dialog open and nothing stored.
                    try {
                        if (Float.parseFloat(et_param_probe_angle_value.getText().toString().trim()) < 0 || Float.parseFloat(et_param_probe_angle_value.getText().toString().trim()) > 84) {
                            showToast(getContext().getString(R.string.out_of_range));
                            return;
                        }
                    } catch (NumberFormatException e) {
                        showToast(getContext().getString(R.string.out_of_range));
                        return;
                    }
                    // The text is parsed again as a double for formatting, and df1 sets the form
                    // of the stored text.
                    GlobalPublicVariable.passageway.setProbeAngle(GlobalPublicVariable.df1.format(Double.parseDouble(et_param_probe_angle_value.getText().toString().trim())));

                    // K is the tangent of the stored, already formatted angle, read back from
                    // passageway so the two agree. For example, 45 gives tan 1.0 and 60 gives
                    // about 1.732, and df2 then formats the result.
                    GlobalPublicVariable.passageway.setK(GlobalPublicVariable.df2.format(Math.tan(Math.toRadians(Double.parseDouble(GlobalPublicVariable.passageway.getProbeAngle())))));

                    callBack.probeAngleParamChange();
                }
                // Both the blank branch and the storing branch reach this line, while the early
                // returns above skip it and leave the dialog open.
                callBack.dialogClose();
            }
        });
    }

    /**
     * These callbacks go to the dialog's owner: probeAngleParamChange after the angle (and K for
     * non-blank input) is stored, and dialogClose when the dialog should go away.
     */
    public interface OnCallBack {
        void probeAngleParamChange();

        void dialogClose();
    }


    public void setCallBack(OnCallBack callBack) {
        this.callBack = callBack;
    }


}
