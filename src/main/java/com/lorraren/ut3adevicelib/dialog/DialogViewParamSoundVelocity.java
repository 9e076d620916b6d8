/*
 * A modal dialog for editing the sound velocity as text, prefilled from passageway. On confirm,
 * the text is trimmed, checked to be non-empty and between 1000 and 9999 inclusive, then stored as
 * typed. After that the callback is told, GlobalPublicVariable.Calculation runs and dialogClose is
 * called. A value outside that range or an empty field only produces a toast and keeps the dialog
 * open. Cancel and the back key call dialogClose without storing anything.
 */
package com.lorraren.ut3adevicelib.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorraren.ut3adevicelib.R;
import com.lorraren.ut3adevicelib.common.GlobalPublicVariable;

public class DialogViewParamSoundVelocity extends BaseDialog implements View.OnClickListener {
    private Button btn_dialog_velocity_define, btn_dialog_velocity_cancel;
    private OnCallBack callBack;
    private EditText et_param_sound_velocity_value;
    private String SoundVelocityEditString = "";

    public DialogViewParamSoundVelocity(Activity activity) {
        super(activity, R.style.style_dialog);
        setContentView(R.layout.dialog_param_sound_velocity);
        setCanceledOnTouchOutside(false);
        getWindow().setDimAmount(0.5f);
        setCancelable(false);
        paddings(0);
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key only notifies the callback; nothing is saved and the dialog does not
            // dismiss itself.
            callBack.dialogClose();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_dialog_velocity_define) {
            // Both limits are inclusive, so "1000" and "9999" pass while "999.5" and "10000" are
            // rejected with a toast.
            if (et_param_sound_velocity_value.getText().toString().trim().equals(""))
                showToast(getContext().getString(R.string.please_input_value));
            else if ((Float.parseFloat(et_param_sound_velocity_value.getText().toString().trim()) < 1000) || (Float.parseFloat(et_param_sound_velocity_value.getText().toString().trim()) > 9999)) {
                showToast(getContext().getString(R.string.sound_velocity_out_of_range));

            } else {
                // The trimmed text is stored, not the parsed float, so an input such as "5940.0"
                // is kept exactly as typed.
                GlobalPublicVariable.passageway.setSoundVelocity(et_param_sound_velocity_value.getText().toString().trim());
                callBack.soundVelocityParamChange();
                // This runs after the new velocity is stored and reported, so the recalculation
                // sees the updated value; dialogClose comes last.
                GlobalPublicVariable.Calculation();//声速变了，必须调用一次
                callBack.dialogClose();
            }
        }
    }

    private void initView() {
        btn_dialog_velocity_cancel = findViewById(R.id.btn_dialog_velocity_cancel);
        btn_dialog_velocity_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.dialogClose();
            }
        });
        btn_dialog_velocity_define = findViewById(R.id.btn_dialog_velocity_define);
        btn_dialog_velocity_define.setOnClickListener(this);
        et_param_sound_velocity_value = findViewById(R.id.et_param_sound_velocity_value);
        et_param_sound_velocity_value.setText(GlobalPublicVariable.passageway.getSoundVelocity());
        // All text is selected when the field gets focus, so typing replaces the prefilled
        // velocity instead of appending to it.
        et_param_sound_velocity_value.setSelectAllOnFocus(true);
    }

    public void setCallBack(OnCallBack callBack) {
        this.callBack = callBack;
    }

    public interface OnCallBack {
        void soundVelocityParamChange();

        void dialogClose();
    }
}
