/*
 * Edits the probe size in passageway's probeStandards, whose text form depends on the probe shape
 * type. Shape 0 stores a single diameter, and any other shape stores length and width joined by
 * "x". initView shows only the input group for the current shape and fills it from the stored
 * text. Confirm writes the text back in the same form and calls probeStandardsParamChange and then
 * dialogClose. Cancel and back only call dialogClose, and the owner closes the dialog.
 */
package com.lorraren.ut3adevicelib.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorraren.ut3adevicelib.R;
import com.lorraren.ut3adevicelib.common.GlobalPublicVariable;

public class DialogViewParamProbeStandards extends BaseDialog {
    private LinearLayout ll_straight_probe_standards;
    private EditText et_param_probe_standards_diameter;
    private LinearLayout ll_angle_probe_standards;
    private EditText et_param_probe_standards_width_value;
    private EditText et_param_probe_standards_length_value;
    private Button btn_dialog_probe_standards_cancel;
    private Button btn_dialog_probe_standards_define;
    /**
     * This is set by setCallBack after construction, and every button and back press calls it.
     */
    private OnCallBack callBack;

    public DialogViewParamProbeStandards(Activity context) {
        super(context, R.style.style_dialog);
        setContentView(R.layout.dialog_param_probe_standards);
        setCanceledOnTouchOutside(false);
        getWindow().setDimAmount(0.5f);
        setCancelable(false);
        paddings(0);
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is consumed without storing anything, and the owner is asked to close.
            case KeyEvent.KEYCODE_BACK: {//返回键
                callBack.dialogClose();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {

        ll_straight_probe_standards = findViewById(R.id.ll_straight_probe_standards);
        et_param_probe_standards_diameter = findViewById(R.id.et_param_probe_standards_diameter);
        et_param_probe_standards_diameter.setSelectAllOnFocus(true);
        ll_angle_probe_standards = findViewById(R.id.ll_angle_probe_standards);
        et_param_probe_standards_width_value = findViewById(R.id.et_param_probe_standards_width_value);
        et_param_probe_standards_width_value.setSelectAllOnFocus(true);
        et_param_probe_standards_length_value = findViewById(R.id.et_param_probe_standards_length_value);
        et_param_probe_standards_length_value.setSelectAllOnFocus(true);

        // The shape type is read here and again on confirm, so both places pick the same input
        // group.
        if (GlobalPublicVariable.passageway.getProbeShapeType() == 0) {
            // The diameter is shown with a leading "Φ"; for example, a stored "10" displays as
            // "Φ10", and confirm strips the sign again.
            et_param_probe_standards_diameter.setText("Φ" + GlobalPublicVariable.passageway.getProbeStandards());
            ll_straight_probe_standards.setVisibility(View.VISIBLE);
            ll_angle_probe_standards.setVisibility(View.GONE);
        } else {
            // Splitting on "x" turns a stored "13x13" into length "13" and width "13". The first
            // part goes to length and the second to width, the same order used when saving. The
            // stored text must contain an "x" for strings[1] to exist.
            String[] strings = GlobalPublicVariable.passageway.getProbeStandards().split("x");
            et_param_probe_standards_length_value.setText(strings[0]);
            et_param_probe_standards_width_value.setText(strings[1]);
            ll_straight_probe_standards.setVisibility(View.GONE);
            ll_angle_probe_standards.setVisibility(View.VISIBLE);
        }

        btn_dialog_probe_standards_cancel = findViewById(R.id.btn_dialog_probe_standards_cancel);
        btn_dialog_probe_standards_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.dialogClose();
            }
        });
        btn_dialog_probe_standards_define = findViewById(R.id.btn_dialog_probe_standards_define);
        btn_dialog_probe_standards_define.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GlobalPublicVariable.passageway.getProbeShapeType() == 0) {
                    // Every "Φ" is removed before trimming, so a lone "Φ" or blank input counts as
                    // empty and stores "0". Any other text is stored as typed, with no number
                    // check.
                    if (et_param_probe_standards_diameter.getText().toString().replace("Φ", "").trim().equals("")) {
                        GlobalPublicVariable.passageway.setProbeStandards("0");
                    } else {
                        GlobalPublicVariable.passageway.setProbeStandards(et_param_probe_standards_diameter.getText().toString().replace("Φ", "").trim());
                    }
                } else {
                    // Each side goes through Integer.parseInt and back to text, so "013" is stored
                    // as "13", and a blank side becomes "0". For example, length 20 with a blank
                    // width stores "20x0". jj holds the length and jk the width.
                    String jj = et_param_probe_standards_length_value.getText().toString().trim().equals("") ? "0" : String.valueOf(Integer.parseInt(et_param_probe_standards_length_value.getText().toString().trim()));
                    String jk = et_param_probe_standards_width_value.getText().toString().trim().equals("") ? "0" : String.valueOf(Integer.parseInt(et_param_probe_standards_width_value.getText().toString().trim()));
                    GlobalPublicVariable.passageway.setProbeStandards(jj + "x" + jk);
                }
                // Both shapes notify and then ask to close, and no range check applies to either.
                callBack.probeStandardsParamChange();
                callBack.dialogClose();
            }
        });


    }

    public interface OnCallBack {
        void probeStandardsParamChange();

        void dialogClose();
    }


    public void setCallBack(OnCallBack callBack) {
        this.callBack = callBack;
    }


}
