/*
 * A modal dialog for choosing a pulse width, in nanoseconds, from eleven fixed values running from
 * 100 to 300 in steps of 20, laid out in a radio group. Each checked change maps the button to its
 * label string and to a number packed by ByteUtil.int2Bytes3. Once a callback is set, the label is
 * written to the shared GlobalPublicVariable.passageway and the packed bytes go to
 * pulseWidthParamChange. During construction the button matching the stored label is preselected,
 * with 200 as the fallback. That happens while no callback is set yet, so opening the dialog
 * neither rewrites nor reports the value.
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

/**
 * 单位为纳秒
 */
public class DialogViewParamPulseWidth extends BaseDialog implements View.OnClickListener {

    /**
     * Packed form of the latest selection; each checked change replaces it before the bytes are
     * handed to the callback.
     */
    private byte[] bytes = new byte[3];

    /**
     * Stays null until setCallBack runs; the back key and confirm button call it without a check,
     * so it has to be set before the user can close the dialog.
     */
    private OnCallBack callBack;

    private Button btn_dialog_probe_pulse_width_define;
    private RadioGroupPlus rg_param_pulse_width;

    /**
     * Touch-outside and default cancel are both off, so the dialog only closes through onKeyDown
     * or the confirm button; initView runs last because it looks up views in the layout set just
     * above.
     */
    public DialogViewParamPulseWidth(Activity activity) {
        super(activity, R.style.style_dialog);
        setContentView(R.layout.dialog_param_pulse_width);
        setCanceledOnTouchOutside(false);
        getWindow().setDimAmount(0.5f);
        setCancelable(false);
        paddings(0);
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so closing goes through dialogClose and an
        // explicit dismiss rather than the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            callBack.dialogClose();
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_dialog_probe_pulse_width_define) {
            callBack.dialogClose();
            dismiss();
        }
    }

    private void initView() {
        btn_dialog_probe_pulse_width_define = findViewById(R.id.btn_dialog_probe_pulse_width_define);
        btn_dialog_probe_pulse_width_define.setOnClickListener(this);
        rg_param_pulse_width = findViewById(R.id.rg_param_pulse_width);
        // Every branch sets a label and a matching number together; for example rb_ns_140 gives
        // the ns_140 string and int2Bytes3(140).
        rg_param_pulse_width.setOnCheckedChangeListener((group, checkedId) -> {
            String select = "";
            if (checkedId == R.id.rb_ns_100) {
                select = getContext().getString(R.string.ns_100);
                bytes = ByteUtil.int2Bytes3(100);
            } else if (checkedId == R.id.rb_ns_120) {
                select = getContext().getString(R.string.ns_120);
                bytes = ByteUtil.int2Bytes3(120);
            } else if (checkedId == R.id.rb_ns_140) {
                select = getContext().getString(R.string.ns_140);
                bytes = ByteUtil.int2Bytes3(140);
            } else if (checkedId == R.id.rb_ns_160) {
                select = getContext().getString(R.string.ns_160);
                bytes = ByteUtil.int2Bytes3(160);
            } else if (checkedId == R.id.rb_ns_180) {
                select = getContext().getString(R.string.ns_180);
                bytes = ByteUtil.int2Bytes3(180);
            } else if (checkedId == R.id.rb_ns_200) {
                select = getContext().getString(R.string.ns_200);
                bytes = ByteUtil.int2Bytes3(200);
            } else if (checkedId == R.id.rb_ns_220) {
                select = getContext().getString(R.string.ns_220);
                bytes = ByteUtil.int2Bytes3(220);
            } else if (checkedId == R.id.rb_ns_240) {
                select = getContext().getString(R.string.ns_240);
                bytes = ByteUtil.int2Bytes3(240);
            } else if (checkedId == R.id.rb_ns_260) {
                select = getContext().getString(R.string.ns_260);
                bytes = ByteUtil.int2Bytes3(260);
            } else if (checkedId == R.id.rb_ns_280) {
                select = getContext().getString(R.string.ns_280);
                bytes = ByteUtil.int2Bytes3(280);
            } else if (checkedId == R.id.rb_ns_300) {
                select = getContext().getString(R.string.ns_300);
                bytes = ByteUtil.int2Bytes3(300);
            } else {
                select = getContext().getString(R.string.ns_200);
                bytes = ByteUtil.int2Bytes3(200);
            }
            String finalSelect = select;
            // Both the write to passageway and the report are guarded, so the preselection done in
            // the constructor, before setCallBack can run, changes nothing in shared state.
            if (callBack != null) {
                    GlobalPublicVariable.passageway.setPulseWidth(finalSelect);
                    callBack.pulseWidthParamChange(bytes);
            }
        });
        // The stored pulse width is matched by exact string equality against the localized labels,
        // so a stored value written in another language or format falls through to the 200 ns
        // default.
        if (GlobalPublicVariable.passageway.getPulseWidth().equals(getContext().getString(R.string.ns_100))) {
            RadioButton rb = rg_param_pulse_width.findViewById(R.id.rb_ns_100);
            rb.setChecked(true);
        } else if (GlobalPublicVariable.passageway.getPulseWidth().equals(getContext().getString(R.string.ns_120))) {
            RadioButton rb = rg_param_pulse_width.findViewById(R.id.rb_ns_120);
            rb.setChecked(true);
        } else if (GlobalPublicVariable.passageway.getPulseWidth().equals(getContext().getString(R.string.ns_140))) {
            RadioButton rb = rg_param_pulse_width.findViewById(R.id.rb_ns_140);
            rb.setChecked(true);
        } else if (GlobalPublicVariable.passageway.getPulseWidth().equals(getContext().getString(R.string.ns_160))) {
            RadioButton rb = rg_param_pulse_width.findViewById(R.id.rb_ns_160);
            rb.setChecked(true);
        } else if (GlobalPublicVariable.passageway.getPulseWidth().equals(getContext().getString(R.string.ns_180))) {
            RadioButton rb = rg_param_pulse_width.findViewById(R.id.rb_ns_180);
            rb.setChecked(true);
        } else if (GlobalPublicVariable.passageway.getPulseWidth().equals(getContext().getString(R.string.ns_200))) {
            RadioButton rb = rg_param_pulse_width.findViewById(R.id.rb_ns_200);
            rb.setChecked(true);
        } else if (GlobalPublicVariable.passageway.getPulseWidth().equals(getContext().getString(R.string.ns_220))) {
            RadioButton rb = rg_param_pulse_width.findViewById(R.id.rb_ns_220);
            rb.setChecked(true);
        } else if (GlobalPublicVariable.passageway.getPulseWidth().equals(getContext().getString(R.string.ns_240))) {
            RadioButton rb = rg_param_pulse_width.findViewById(R.id.rb_ns_240);
            rb.setChecked(true);
        } else if (GlobalPublicVariable.passageway.getPulseWidth().equals(getContext().getString(R.string.ns_260))) {
            RadioButton rb = rg_param_pulse_width.findViewById(R.id.rb_ns_260);
            rb.setChecked(true);
        } else if (GlobalPublicVariable.passageway.getPulseWidth().equals(getContext().getString(R.string.ns_280))) {
            RadioButton rb = rg_param_pulse_width.findViewById(R.id.rb_ns_280);
            rb.setChecked(true);
        } else if (GlobalPublicVariable.passageway.getPulseWidth().equals(getContext().getString(R.string.ns_300))) {
            RadioButton rb = rg_param_pulse_width.findViewById(R.id.rb_ns_300);
            rb.setChecked(true);
        } else {//默认200ns
            RadioButton rb = rg_param_pulse_width.findViewById(R.id.rb_ns_200);
            rb.setChecked(true);
        }
    }

    /**
     * From this point on, checked changes are saved to passageway and reported.
     */
    public void setCallBack(OnCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * pulseWidthParamChange receives the three packed bytes; dialogClose is called before the
     * dialog dismisses itself.
     */
    public interface OnCallBack {
        void pulseWidthParamChange(byte[] bytes);

        void dialogClose();
    }

}
