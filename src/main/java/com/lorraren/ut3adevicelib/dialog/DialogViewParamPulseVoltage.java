/*
 * Lets the user choose between the v_200 and v_400 pulse voltages with radio buttons. passageway
 * holds the voltage as the label text from string resources. The dialog compares that text to
 * choose the initial button and writes it back on each change, along with a three-byte code from
 * ByteUtil.int2Bytes3 (0 for v_200, 1 for v_400) that it sends to pulseVoltageParamChange. The
 * define button and the back key only call dialogClose.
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

public class DialogViewParamPulseVoltage extends BaseDialog implements View.OnClickListener {
    private Button btn_dialog_pulse_voltage_define;
    private OnCallBack callBack;
    private RadioGroupPlus rg_param_pulse_voltage;
    /**
     * This holds the last code sent. It starts as three zero bytes and is replaced only for a
     * recognised button.
     */
    private byte[] bytes = new byte[3];

    public DialogViewParamPulseVoltage(Activity context) {
        super(context, R.style.style_dialog);
        setContentView(R.layout.dialog_param_pulse_volage);
        setCanceledOnTouchOutside(false);
        getWindow().setDimAmount(0.5f);
        setCancelable(false);
        paddings(0);
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {//返回键
                // The back key is consumed, and the owner is asked to close without any change.
                callBack.dialogClose();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_dialog_pulse_voltage_define) {
            callBack.dialogClose();
        }
    }

    private void initView() {
        btn_dialog_pulse_voltage_define = findViewById(R.id.btn_dialog_pulse_voltage_define);
        btn_dialog_pulse_voltage_define.setOnClickListener(this);
        rg_param_pulse_voltage = findViewById(R.id.rg_param_pulse_voltage);
        rg_param_pulse_voltage.setOnCheckedChangeListener(new RadioGroupPlus.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroupPlus group, int checkedId) {
                // voltage starts empty, so an unrecognised id would store an empty string and
                // resend the previous bytes.
                String voltage = "";
                if (checkedId == R.id.rb_v_200) {
                    voltage = getContext().getString(R.string.v_200);
                    bytes = ByteUtil.int2Bytes3(0);
                } else if (checkedId == R.id.rb_v_400) {
                    voltage = getContext().getString(R.string.v_400);
                    bytes = ByteUtil.int2Bytes3(1);
                }
                // The store only happens when a callback is set. A change reported during
                // construction, before setCallBack, therefore writes nothing to passageway, unlike
                // the probe type dialog.
                if (callBack != null) {
                    GlobalPublicVariable.passageway.setPulseVoltage(voltage);
                    callBack.pulseVoltageParamChange(bytes);
                }
            }
        });
        // The stored text is compared with the current label resources, and text that matches
        // neither label selects the v_200 button.
        if (GlobalPublicVariable.passageway.getPulseVoltage().equals(getContext().getString(R.string.v_200))) {
            RadioButton voltage_200 = rg_param_pulse_voltage.findViewById(R.id.rb_v_200);
            voltage_200.setChecked(true);
        } else if (GlobalPublicVariable.passageway.getPulseVoltage().equals(getContext().getString(R.string.v_400))) {
            RadioButton voltage_400 = rg_param_pulse_voltage.findViewById(R.id.rb_v_400);
            voltage_400.setChecked(true);
        } else {
            RadioButton voltage_200 = rg_param_pulse_voltage.findViewById(R.id.rb_v_200);
            voltage_200.setChecked(true);
        }
    }

    public interface OnCallBack {
        void pulseVoltageParamChange(byte[] bytes);

        void dialogClose();
    }


    public void setCallBack(OnCallBack callBack) {
        this.callBack = callBack;
    }


}
