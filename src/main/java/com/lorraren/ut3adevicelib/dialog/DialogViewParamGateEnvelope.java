/*
 * Shows a bottom dialog for setting the start position of envelope gate A or B, chosen by
 * GlobalPublicVariable.CurrentlySelectedGate. Positions are handled as integers in tenths. The
 * stored string is parsed and multiplied by 10 to drive the seek bar, and each seek bar change is
 * divided by 10 and written back to the shared gate start string. The plus and minus buttons only
 * move the seek bar, so every change goes through onGateStartSeekBarChange, which stores the
 * value, updates the label and notifies the callback. Open it with Show, because views and
 * listeners are bound only in init.
 */
package com.lorraren.ut3adevicelib.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorraren.ut3adevicelib.R;
import com.lorraren.ut3adevicelib.common.GlobalPublicVariable;

public class DialogViewParamGateEnvelope extends BaseDialog implements View.OnClickListener {

    private String title = "";

    /**
     * Gate start in tenths; it keeps its earlier value when the selected gate is neither 0 nor 1.
     */
    private int start = 0;

    private Button btn_dialog_gate_define;
    private TextView tv_gate_set_title;
    private RadioGroup rg_step_gate;
    /**
     * Step code 1 to 4 from the radio group, meaning 1, 10, 100 or 500 tenths per button press;
     * init resets it to 3.
     */
    private int stepValue;
    /**
     * These rows are hidden in init, leaving only the start controls visible.
     */
    private LinearLayout ll_gate_width, ll_gate_height, ll_switch_gate_control;
    private TextView tv_gate_start_show;
    private Button btn_gate_start_add;
    private Button btn_gate_start_reduce;
    private SeekBar seekBar_gate_start;

    private OnCallBack callBack;

    public DialogViewParamGateEnvelope(Activity activity) {
        super(activity, R.style.style_dialog);
        setContentView(R.layout.dialog_param_gate);
        this.setCanceledOnTouchOutside(false);
        getWindow().setDimAmount(0.5f);//设置空白区域透明
        setCancelable(false);
        paddings(0);
    }

    /**
     * Back notifies the callback, dismisses the dialog and consumes the key; callBack must already
     * be set or this throws.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                callBack.dialogClose();
                dismiss();
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Runs init on this instance, then shows the dialog passed in; each call re-reads the stored
     * gate values and binds the listeners again.
     */
    public void Show(DialogViewParamGateEnvelope dlg) {
        this.init();
        dlg.showBottom();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_dialog_gate_define) {
            callBack.dialogClose();
            this.dismiss();
        } else if (id == R.id.btn_gate_start_add) {
            onGateStartClick(true);
        } else if (id == R.id.btn_gate_start_reduce) {
            onGateStartClick(false);
        }
    }

    private void init() {
        if (GlobalPublicVariable.CurrentlySelectedGate == 0) {
            title = getContext().getString(R.string.gate_a_set);
            start = (int) (Float.parseFloat(GlobalPublicVariable.EnvelopeGateAStart) * 10);
        } else if (GlobalPublicVariable.CurrentlySelectedGate == 1) {
            title = getContext().getString(R.string.gate_b_set);
            start = (int) (Float.parseFloat(GlobalPublicVariable.EnvelopeGateBStart) * 10);
        } else {
            title = getContext().getString(R.string.gate_set_title);
        }
        ll_gate_width = findViewById(R.id.ll_gate_width);
        ll_gate_width.setVisibility(View.GONE);
        ll_gate_height = findViewById(R.id.ll_gate_height);
        ll_gate_height.setVisibility(View.GONE);
        ll_switch_gate_control = findViewById(R.id.ll_switch_gate_control);
        ll_switch_gate_control.setVisibility(View.GONE);
        btn_dialog_gate_define = findViewById(R.id.btn_dialog_gate_define);
        btn_dialog_gate_define.setOnClickListener(this);
        tv_gate_set_title = findViewById(R.id.tv_gate_set_title);
        tv_gate_set_title.setText(title);
        rg_step_gate = findViewById(R.id.rg_step_gate);
        stepValue = 3;
        rg_step_gate.check(R.id.rb_step_gate_10);
        rg_step_gate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.rb_step_gate_01) {
                    stepValue = 1;
                } else if (i == R.id.rb_step_gate_1) {
                    stepValue = 2;
                } else if (i == R.id.rb_step_gate_10) {
                    stepValue = 3;
                } else if (i == R.id.rb_step_gate_50) {
                    stepValue = 4;
                }
            }
        });
        tv_gate_start_show = findViewById(R.id.tv_gate_start_show);
        btn_gate_start_add = findViewById(R.id.btn_gate_start_add);
        btn_gate_start_add.setOnClickListener(this);
        btn_gate_start_reduce = findViewById(R.id.btn_gate_start_reduce);
        btn_gate_start_reduce.setOnClickListener(this);
        seekBar_gate_start = findViewById(R.id.seekBar_gate_start);
        // The seek bar range is the scan range in tenths, e.g. scan range 100 gives max 1000.
        int max = (int) (Double.parseDouble(GlobalPublicVariable.passageway.getScanRange()) * 10);
        seekBar_gate_start.setMax(max);
        // The listener is attached after this call, so on first setup the initial position is not
        // written back or reported.
        seekBar_gate_start.setProgress(start);
        seekBar_gate_start.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                onGateStartSeekBarChange(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The label shows the start projected onto the selected axis: scaled by the cosine of the
        // probe angle for "H", by the sine for "L", otherwise unchanged; e.g. start 500 at 60
        // degrees with "H" gives 250, shown as 25.
        double v = start;
        if (GlobalPublicVariable.passageway.getXAxisType().equals("H")) {
            v = Math.cos(Math.toRadians(Double.parseDouble(GlobalPublicVariable.passageway.getProbeAngle()))) * start;
        } else if (GlobalPublicVariable.passageway.getXAxisType().equals("L")) {
            v = Math.sin(Math.toRadians(Double.parseDouble(GlobalPublicVariable.passageway.getProbeAngle()))) * start;
        }
        tv_gate_start_show.setText(GlobalPublicVariable.df1.format((float) v / 10));
    }

    /**
     * Steps from the stored gate start, not the bar's position; e.g. stored 12.3 is 123 tenths,
     * and step code 3 gives 223. Any gate other than 0 reads gate B. Results are clamped to
     * 0..50000, and SeekBar further caps progress at its max; storing happens in the seek bar
     * listener.
     */
    private void onGateStartClick(boolean isAdd) {
        float floatValue;
        if (GlobalPublicVariable.CurrentlySelectedGate == 0) {
            floatValue = Float.parseFloat(GlobalPublicVariable.EnvelopeGateAStart);
        } else {
            floatValue = Float.parseFloat(GlobalPublicVariable.EnvelopeGateBStart);
        }
        int intValue = (int) (floatValue * 10);
        int progress;
        if (isAdd) {
            switch (stepValue) {
                case 1:
                    progress = intValue + 1;
                    break;
                case 2:
                    progress = intValue + 10;
                    break;
                case 3:
                    progress = intValue + 100;
                    break;
                case 4:
                    progress = intValue + 500;
                    break;
                default:
                    progress = intValue;
            }
            if (progress > 50000) {
                seekBar_gate_start.setProgress(50000);
                return;
            }
        } else {
            switch (stepValue) {
                case 1:
                    progress = intValue - 1;
                    break;
                case 2:
                    progress = intValue - 10;
                    break;
                case 3:
                    progress = intValue - 100;
                    break;
                case 4:
                    progress = intValue - 500;
                    break;
                default:
                    progress = intValue;
            }
            if (progress < 0) {
                seekBar_gate_start.setProgress(0);
                return;
            }
        }
        seekBar_gate_start.setProgress(progress);
    }

    /**
     * Raises the position to at least PingYi in tenths before storing, e.g. PingYi 5 lifts 30 to
     * 50, so 5 is stored while the bar stays at 30. For a gate other than 0 or 1 nothing is
     * stored, yet passagewayParamChange still runs.
     */
    private void onGateStartSeekBarChange(int i) {
        int progress = i;
        if (progress < Double.parseDouble(GlobalPublicVariable.passageway.getPingYi()) * 10) {
            progress = (int) (Double.parseDouble(GlobalPublicVariable.passageway.getPingYi()) * 10);
        }
        if (GlobalPublicVariable.CurrentlySelectedGate == 0) {
            GlobalPublicVariable.EnvelopeGateAStart = GlobalPublicVariable.df1.format((float) progress / 10);
            tv_gate_start_show.setText(GlobalPublicVariable.df1.format(GlobalPublicVariable.GetShowValueByXAxisType(GlobalPublicVariable.EnvelopeGateAStart)));
        } else if (GlobalPublicVariable.CurrentlySelectedGate == 1) {
            GlobalPublicVariable.EnvelopeGateBStart = GlobalPublicVariable.df1.format((float) progress / 10);
            tv_gate_start_show.setText(GlobalPublicVariable.df1.format(GlobalPublicVariable.GetShowValueByXAxisType(GlobalPublicVariable.EnvelopeGateBStart)));
        }
        callBack.passagewayParamChange();
    }

    public void setCallBack(OnCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * passagewayParamChange follows every seek bar change, and dialogClose runs on confirm or
     * Back.
     */
    public interface OnCallBack {
        // 更改通道参数
        void passagewayParamChange();

        void dialogClose();
    }
}
