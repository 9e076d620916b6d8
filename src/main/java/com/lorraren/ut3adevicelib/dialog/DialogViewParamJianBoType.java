/*
 * Lets the user choose the passageway's detection type code: 0 positive, 1 negative, 2 full, 3
 * radio frequency. Each selection writes the code to GlobalPublicVariable.passageway and encodes
 * it with ByteUtil.int2Bytes3 into the bytes field. Once a callback is set, it also passes those
 * bytes on and reruns GlobalPublicVariable.Calculation. The confirm button and Back only call
 * dialogClose.
 */
package com.lorraren.ut3adevicelib.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.lorraren.ut3adevicelib.R;
import com.lorraren.ut3adevicelib.common.ByteUtil;
import com.lorraren.ut3adevicelib.common.GlobalPublicVariable;
import com.lorraren.ut3adevicelib.common.RadioGroupPlus;

public class DialogViewParamJianBoType extends BaseDialog implements View.OnClickListener {
    private Button btn_dialog_jianbo_define;
    private RadioGroupPlus rg_param_JianBoType;

    private OnCallBack callBack;

    public DialogViewParamJianBoType(Activity activity) {
        super(activity, R.style.style_dialog);
        setContentView(R.layout.dialog_param_jianbo_type);
        this.setCanceledOnTouchOutside(false);
        getWindow().setDimAmount(0.5f);//设置空白区域透明
        setCancelable(false);
        paddings(0);
        initView();
    }

    /**
     * Back is consumed and only notifies the callback.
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

    @Override
    public void onClick(View view) {
        // Nothing is stored on confirm, because each radio change was already applied.
        if (view.getId() == R.id.btn_dialog_jianbo_define) {//点击确定
            callBack.dialogClose();
        }
    }

    private void initView() {
        btn_dialog_jianbo_define = findViewById(R.id.btn_dialog_jianbo_define);
        btn_dialog_jianbo_define.setOnClickListener(this);
        rg_param_JianBoType = findViewById(R.id.rg_param_JianBoType);
        rg_param_JianBoType.setOnCheckedChangeListener(new RadioGroupPlus.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroupPlus radioGroupPlus, int i) {
                // An id matching no button leaves bytes holding the previous encoding, which is
                // then sent again.
                if (i == R.id.rb_positive_detection) {
                    GlobalPublicVariable.passageway.setJianBoType(0);
                    bytes = ByteUtil.int2Bytes3(0);
                } else if (i == R.id.rb_negative_detection) {
                    GlobalPublicVariable.passageway.setJianBoType(1);
                    bytes = ByteUtil.int2Bytes3(1);
                } else if (i == R.id.rb_full_detection) {
                    GlobalPublicVariable.passageway.setJianBoType(2);
                    bytes = ByteUtil.int2Bytes3(2);
                } else if (i == R.id.rb_radio_frequency) {
                    GlobalPublicVariable.passageway.setJianBoType(3);
                    bytes = ByteUtil.int2Bytes3(3);
                }
                // callBack is null while the constructor runs, since setCallBack can only be
                // called afterwards, so a selection reported during setup updates the passageway
                // but sends nothing and skips Calculation.
                if (callBack != null) {
                    callBack.jianBoTypeParamChange(bytes);
                    GlobalPublicVariable.Calculation();
                }
            }
        });
        // Checks the button matching the stored type, after the listener is attached.
        if (GlobalPublicVariable.passageway.getJianBoType() == 0) {
            RadioButton rb_positive_detection = rg_param_JianBoType.findViewById(R.id.rb_positive_detection);
            rb_positive_detection.setChecked(true);
        } else if (GlobalPublicVariable.passageway.getJianBoType() == 1) {
            RadioButton rb_negative_detection = rg_param_JianBoType.findViewById(R.id.rb_negative_detection);
            rb_negative_detection.setChecked(true);
        } else if (GlobalPublicVariable.passageway.getJianBoType() == 2) {
            RadioButton rb_full_detection = rg_param_JianBoType.findViewById(R.id.rb_full_detection);
            rb_full_detection.setChecked(true);
        } else if (GlobalPublicVariable.passageway.getJianBoType() == 3) {
            RadioButton rb_radio_frequency = rg_param_JianBoType.findViewById(R.id.rb_radio_frequency);
            rb_radio_frequency.setChecked(true);
        } else {
            RadioButton rb_radio_frequency = rg_param_JianBoType.findViewById(R.id.rb_radio_frequency);
            rb_radio_frequency.setChecked(true);
        }
    }

    /**
     * Holds the last encoded selection; a field initializer creates it as a 3-byte array before
     * the constructor body runs.
     */
    private byte[] bytes = new byte[3];

    public void setCallBack(OnCallBack callBack) {
        this.callBack = callBack;
    }

    public interface OnCallBack {
        // 更改检波参数
        void jianBoTypeParamChange(byte[] bytes);

        void dialogClose();
    }
}
