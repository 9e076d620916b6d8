/*
 * A modal dialog that switches the probe between straight and angle types. Picking one writes
 * three linked values to passageway: the type code, a standard string and a sound velocity. It
 * then calls the matching select callback and, after that, probeShapeTypeParamChange. The
 * initializing flag mutes the listener while the stored type is being preselected, so simply
 * opening the dialog leaves a valid stored type and its related values as they were.
 */
package com.lorraren.ut3adevicelib.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.lorraren.ut3adevicelib.R;
import com.lorraren.ut3adevicelib.common.GlobalPublicVariable;
import com.lorraren.ut3adevicelib.common.RadioGroupPlus;

public class DialogViewParamShapeType extends BaseDialog implements View.OnClickListener {

    private Button btn_dialog_probe_shape_define;
    private OnCallBack callBack;
    private RadioGroupPlus rg_param_probeShapeType;
    /**
     * True only while initView preselects a button; the listener ignores changes while it is set.
     */
    private boolean initializing;

    public DialogViewParamShapeType(Activity activity) {
        super(activity, R.style.style_dialog);
        setContentView(R.layout.dialog_param_probe_shape_type);
        setCanceledOnTouchOutside(false);
        getWindow().setDimAmount(0.5f);
        setCancelable(false);
        paddings(0);
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only notifies the callback; the dialog does not dismiss itself here.
            callBack.dialogClose();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_dialog_probe_shape_define) {
            callBack.dialogClose();
        }
    }

    private void initView() {
        btn_dialog_probe_shape_define = findViewById(R.id.btn_dialog_probe_shape_define);
        btn_dialog_probe_shape_define.setOnClickListener(this);
        rg_param_probeShapeType = findViewById(R.id.rg_param_probe_shape_type);
        rg_param_probeShapeType.setOnCheckedChangeListener(new RadioGroupPlus.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroupPlus group, int checkedId) {
                if (initializing)
                    return;
                // Straight probe: code 0, standard "0" and velocity "5940" are written together,
                // which replaces any sound velocity set earlier.
                if (checkedId == R.id.rb_straight_probe) {
                    GlobalPublicVariable.passageway.setProbeShapeType(0);//直探头
                    GlobalPublicVariable.passageway.setProbeStandards("0");//直探头
                    GlobalPublicVariable.passageway.setSoundVelocity("5940");
                    if (callBack != null)
                        callBack.selectStraightProbe();
                } else if (checkedId == R.id.rb_angle_probe) {
                    // Angle probe: code 1, standard "0x0" and velocity "3240".
                    GlobalPublicVariable.passageway.setProbeShapeType(1);//斜探头
                    GlobalPublicVariable.passageway.setProbeStandards("0x0");
                    GlobalPublicVariable.passageway.setSoundVelocity("3240");
                    if (callBack != null)
                        callBack.selectAngleProbe();
                }

                // This is reached for any checked id, even one matching neither branch, and always
                // comes after the type-specific callback.
                if (callBack != null)
                    callBack.probeShapeTypeParamChange();
            }
        });
        // A stored type of 0 or 1 is shown without touching the stored values. Any other stored
        // type shows as straight probe; since the callback is not yet set then, the resulting
        // writes to type, standard and velocity still take place, only unreported.
        initializing = true;
        if (GlobalPublicVariable.passageway.getProbeShapeType() == 0) {
            RadioButton rb = rg_param_probeShapeType.findViewById(R.id.rb_straight_probe);
            rb.setChecked(true);
        } else if (GlobalPublicVariable.passageway.getProbeShapeType() == 1) {
            RadioButton rb = rg_param_probeShapeType.findViewById(R.id.rb_angle_probe);
            rb.setChecked(true);
        } else {//默认直探头
            initializing = false;
            RadioButton rb = rg_param_probeShapeType.findViewById(R.id.rb_straight_probe);
            rb.setChecked(true);
        }
        // Cleared after preselection, so later user choices are saved and reported.
        initializing = false;

    }

    public void setCallBack(OnCallBack callBack) {
        this.callBack = callBack;
    }

    public interface OnCallBack {
        void probeShapeTypeParamChange();

        void selectStraightProbe();

        void selectAngleProbe();

        void dialogClose();
    }

}
