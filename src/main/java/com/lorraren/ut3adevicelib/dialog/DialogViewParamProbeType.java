/*
 * Lets the user choose a single or twin crystal probe type with radio buttons. Each change of
 * selection writes the type (0 or 1) to passageway at once and passes a three-byte encoding from
 * ByteUtil.int2Bytes3 to probeTypeParamChange. The define button only calls dialogClose, because
 * the selection is applied as it changes and there is nothing left to confirm.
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

public class DialogViewParamProbeType extends BaseDialog implements View.OnClickListener {
    private Button btn_dialog_probe_type_define;
    private OnCallBack callBack;
    private RadioGroupPlus rg_param_probeType;
    /**
     * This holds the last encoding sent. It starts as three zero bytes and is replaced on each
     * recognised selection.
     */
    private byte[] bytes = new byte[3];

    public DialogViewParamProbeType(Activity context) {
        super(context, R.style.style_dialog);
        setContentView(R.layout.dialog_param_probe_type);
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
                // Back acts like define: it only calls dialogClose and consumes the key.
                callBack.dialogClose();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_dialog_probe_type_define) {
            callBack.dialogClose();
        }
    }

    private void initView() {
        btn_dialog_probe_type_define = findViewById(R.id.btn_dialog_probe_type_define);
        btn_dialog_probe_type_define.setOnClickListener(this);
        rg_param_probeType = findViewById(R.id.rg_param_probe_type);
        rg_param_probeType.setOnCheckedChangeListener(new RadioGroupPlus.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroupPlus group, int checkedId) {
                // Single crystal maps to 0 and twin crystal to 1. Any other id leaves the type and
                // bytes unchanged but still notifies with the previous bytes.
                if (checkedId == R.id.rb_probe_single_crystal) {
                    GlobalPublicVariable.passageway.setProbeType(0);
                    bytes = ByteUtil.int2Bytes3(0);
                } else if (checkedId == R.id.rb_probe_twin_crystal) {
                    GlobalPublicVariable.passageway.setProbeType(1);
                    bytes = ByteUtil.int2Bytes3(1);
                }
                // callBack is still null while initView runs from the constructor, so any change
                // reported during the initial selection below is stored in passageway but not
                // sent.
                if (callBack != null)
                    callBack.probeTypeParamChange(bytes);
            }
        });
        // A stored 0, or any value other than 1, selects single crystal; for example, a stored 2
        // shows single crystal.
        if (GlobalPublicVariable.passageway.getProbeType() == 0) {
            RadioButton single_crystal = rg_param_probeType.findViewById(R.id.rb_probe_single_crystal);
            single_crystal.setChecked(true);
        } else if (GlobalPublicVariable.passageway.getProbeType() == 1) {
            RadioButton twin_crystal = rg_param_probeType.findViewById(R.id.rb_probe_twin_crystal);
            twin_crystal.setChecked(true);
        } else {
            RadioButton single_crystal = rg_param_probeType.findViewById(R.id.rb_probe_single_crystal);
            single_crystal.setChecked(true);
        }
    }

    public interface OnCallBack {
        void probeTypeParamChange(byte[] bytes);

        void dialogClose();
    }


    public void setCallBack(OnCallBack callBack) {
        this.callBack = callBack;
    }


}
