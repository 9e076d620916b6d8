/*
 * Edits the start, width and height of one gate on the shared passageway through three seek bars
 * with plus and minus step buttons. Show runs init, which picks the gate from the current
 * selection, reads its values, and fills the bars and the switch with their listeners detached, so
 * opening the dialog changes nothing. After that every bar move, dragged or stepped, goes through
 * onGateSeekBarChange, which writes the value back, refreshes the labels and asks for a repaint. A
 * released drag or a step click then re-sends an open gate. setCallBack must be called before
 * Show, because every path uses the callback without a null check.
 */
package com.lorraren.ut3adevicelib.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorraren.ut3adevicelib.R;
import com.lorraren.ut3adevicelib.common.GlobalPublicVariable;

/**
 * Dialog for gate A or B (the selected gate, GlobalPublicVariable.CurrentlySelectedGate): start
 * and width in tenths of a unit on seek bars, height in percent of the draw area, and the gate
 * switch. Changes are written to the passageway as the bars move; the callback repaints, and the
 * switch (also used to re-send an open gate after a change) sends the 0xCC orders.
 */
public class DialogViewParamGate extends BaseDialog implements View.OnClickListener {

    private String title = "";
    /**
     * 0 for gate A and 1 for gate B once init has run; it stays -1 until the first show.
     */
    private int gate = -1;

    private Button btn_dialog_gate_define;
    private TextView tv_gate_set_title;
    private RadioGroup rg_step_gate;
    /**
     * Step code: 1 to 4 are 0.1, 1, 10 and 50 units for start and width (1, 10, 100 and 500
     * tenths), and 1, 1, 10 and 50 percent for height.
     */
    private int stepValue = 3;
    private TextView tv_gate_start_show, tv_gate_width_show, tv_gate_height_show;
    private Button btn_gate_start_add, btn_gate_start_reduce;
    private Button btn_gate_width_add, btn_gate_width_reduce;
    private Button btn_gate_height_add, btn_gate_height_reduce;
    private SeekBar seekBar_gate_start, seekBar_gate_width, seekBar_gate_height;
    private CheckBox cb_gate_switch;

    private OnCallBack callBack;

    /**
     * isDimLight picks a light background dim of 0.1 instead of 0.5. Touches outside the dialog
     * and the plain back-cancel are both turned off, so the dialog closes only through the confirm
     * button or onKeyDown.
     */
    public DialogViewParamGate(Activity activity, boolean isDimLight) {
        super(activity, R.style.style_dialog);
        setContentView(R.layout.dialog_param_gate);
        setCanceledOnTouchOutside(false);
        if (isDimLight) {
            getWindow().setDimAmount(0.1f);
        } else {
            getWindow().setDimAmount(0.5f);
        }
        setCancelable(false);
        paddings(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here and reported as a close, the same way the confirm button is.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            callBack.dialogClose();
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Views are filled on each show, so they follow the gate selected at that moment.
     */
    public void Show(DialogViewParamGate dlg) {
        this.init();
        dlg.showBottom();
    }

    @Override
    public void onClick(View view) {
        // Start and width step by stepTenths because their bars count tenths; height steps by
        // stepPercent because its bar counts percent.
        int id = view.getId();
        if (id == R.id.btn_dialog_gate_define) {
            callBack.dialogClose();
            this.dismiss();
        } else if (id == R.id.btn_gate_start_add) {
            onStepClick(seekBar_gate_start, stepTenths(), true);
        } else if (id == R.id.btn_gate_start_reduce) {
            onStepClick(seekBar_gate_start, stepTenths(), false);
        } else if (id == R.id.btn_gate_width_add) {
            onStepClick(seekBar_gate_width, stepTenths(), true);
        } else if (id == R.id.btn_gate_width_reduce) {
            onStepClick(seekBar_gate_width, stepTenths(), false);
        } else if (id == R.id.btn_gate_height_add) {
            onStepClick(seekBar_gate_height, stepPercent(), true);
        } else if (id == R.id.btn_gate_height_reduce) {
            onStepClick(seekBar_gate_height, stepPercent(), false);
        }
    }

    private void init() {
        gate = GlobalPublicVariable.CurrentlySelectedGate;
        String start, width, height;
        boolean open;
        if (gate == 1) {
            title = getContext().getString(R.string.gate_b_set);
            start = GlobalPublicVariable.passageway.getGateBStart();
            width = GlobalPublicVariable.passageway.getGateBWidth();
            height = GlobalPublicVariable.passageway.getGateBHeight();
            open = GlobalPublicVariable.passageway.isGateBOpen();
        } else {
            // Any selection other than 1 falls back to gate A, so gate is always 0 or 1 from here
            // on and the setters below pick the matching field.
            gate = 0;
            title = getContext().getString(R.string.gate_a_set);
            start = GlobalPublicVariable.passageway.getGateAStart();
            width = GlobalPublicVariable.passageway.getGateAWidth();
            height = GlobalPublicVariable.passageway.getGateAHeight();
            open = GlobalPublicVariable.passageway.isGateAOpen();
        }
        // Views are looked up again on every show, and their listeners are set again.
        tv_gate_set_title = findViewById(R.id.tv_gate_set_title);
        tv_gate_set_title.setText(title);
        btn_dialog_gate_define = findViewById(R.id.btn_dialog_gate_define);
        btn_dialog_gate_define.setOnClickListener(this);
        rg_step_gate = findViewById(R.id.rg_step_gate);
        // Each show resets the step to 10 units (code 3) and checks the matching button. Any
        // listener left from an earlier show maps that button to the same code.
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
        tv_gate_width_show = findViewById(R.id.tv_gate_width_show);
        tv_gate_height_show = findViewById(R.id.tv_gate_height_show);
        btn_gate_start_add = findViewById(R.id.btn_gate_start_add);
        btn_gate_start_add.setOnClickListener(this);
        btn_gate_start_reduce = findViewById(R.id.btn_gate_start_reduce);
        btn_gate_start_reduce.setOnClickListener(this);
        btn_gate_width_add = findViewById(R.id.btn_gate_width_add);
        btn_gate_width_add.setOnClickListener(this);
        btn_gate_width_reduce = findViewById(R.id.btn_gate_width_reduce);
        btn_gate_width_reduce.setOnClickListener(this);
        btn_gate_height_add = findViewById(R.id.btn_gate_height_add);
        btn_gate_height_add.setOnClickListener(this);
        btn_gate_height_reduce = findViewById(R.id.btn_gate_height_reduce);
        btn_gate_height_reduce.setOnClickListener(this);

        // Start and width are held in tenths, as the range is: range 200.0 gives a maximum of
        // 2000. Height is shown in percent of the 0..255 scale it is stored in.
        int max = (int) (Double.parseDouble(GlobalPublicVariable.passageway.getScanRange()) * 10);
        seekBar_gate_start = findViewById(R.id.seekBar_gate_start);
        // The listener is removed while max and progress are set, so filling the bar neither
        // writes back nor calls passagewayParamChange. setMax comes first so the progress is not
        // clamped by an old range: start "12.5" becomes progress 125.
        seekBar_gate_start.setOnSeekBarChangeListener(null);
        seekBar_gate_start.setMax(max);
        seekBar_gate_start.setProgress((int) (Float.parseFloat(start) * 10));
        seekBar_gate_start.setOnSeekBarChangeListener(new GateSeekBarListener());
        seekBar_gate_width = findViewById(R.id.seekBar_gate_width);
        seekBar_gate_width.setOnSeekBarChangeListener(null);
        seekBar_gate_width.setMax(max);
        seekBar_gate_width.setProgress((int) (Float.parseFloat(width) * 10));
        seekBar_gate_width.setOnSeekBarChangeListener(new GateSeekBarListener());
        seekBar_gate_height = findViewById(R.id.seekBar_gate_height);
        seekBar_gate_height.setOnSeekBarChangeListener(null);
        seekBar_gate_height.setMax(100);
        // The stored 0..255 value is shown as a percent: "127.5" gives 127.5 × 100 / 255 = 50.
        seekBar_gate_height.setProgress(Math.round(Float.parseFloat(height) * 100 / 255));
        seekBar_gate_height.setOnSeekBarChangeListener(new GateSeekBarListener());
        // The labels are filled once here, because the listeners were detached while the bars were
        // set.
        showValues();

        cb_gate_switch = findViewById(R.id.cb_gate_switch);
        // With the listener detached, setting the stored open state does not send gate orders when
        // the dialog opens.
        cb_gate_switch.setOnCheckedChangeListener(null);
        cb_gate_switch.setChecked(open);
        cb_gate_switch.setOnCheckedChangeListener((buttonView, isChecked) -> callBack.onCheckboxChangeCheck(isChecked));
    }

    private class GateSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // fromUser is ignored, so a setProgress from a step click stores the value just as a
            // drag does.
            onGateSeekBarChange(seekBar, progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The gate is re-sent once, when the finger lifts, rather than on every move.
            sendGateIfOpen();
        }
    }

    /**
     * Code 1 gives 1 tenth (0.1 unit) and code 4 gives 500 tenths (50 units). Any other code, 3
     * included, gives 100 tenths (10 units).
     */
    private int stepTenths() {
        switch (stepValue) {
            case 1:
                return 1;
            case 2:
                return 10;
            case 4:
                return 500;
            default:
                return 100;
        }
    }

    /**
     * Codes 1 and 2 both give 1 percent, since height has no step finer than that.
     */
    private int stepPercent() {
        switch (stepValue) {
            case 1:
            case 2:
                return 1;
            case 4:
                return 50;
            default:
                return 10;
        }
    }

    /**
     * Steps from the bar's progress; past either end the bar is pinned there. setProgress runs
     * onGateSeekBarChange, which stores and shows the value.
     */
    private void onStepClick(SeekBar seekBar, int step, boolean isAdd) {
        // For example, progress 1950 with max 2000 and step 500 gives 2450, which is pinned to
        // 2000.
        int progress = seekBar.getProgress() + (isAdd ? step : -step);
        if (progress > seekBar.getMax()) {
            progress = seekBar.getMax();
        } else if (progress < 0) {
            progress = 0;
        }
        seekBar.setProgress(progress);
        // The gate is sent even when the bar was already pinned and did not move.
        sendGateIfOpen();
    }

    /**
     * The start is not stored before the offset (PingYi), and the width is at least 0.1, as the
     * envelope gate does with its start.
     */
    private void onGateSeekBarChange(SeekBar seekBar, int progress) {
        if (seekBar == seekBar_gate_start) {
            // The offset is in the same tenths as the bar. With an offset of 5.0 (50 tenths),
            // progress 30 stores 5 while the bar itself stays at 30.
            int pingYi = (int) (Double.parseDouble(GlobalPublicVariable.passageway.getPingYi()) * 10);
            String value = GlobalPublicVariable.df1.format((float) Math.max(progress, pingYi) / 10);
            if (gate == 0) {
                GlobalPublicVariable.passageway.setGateAStart(value);
            } else {
                GlobalPublicVariable.passageway.setGateBStart(value);
            }
        } else if (seekBar == seekBar_gate_width) {
            // Progress 0 is stored as a width of 0.1.
            String value = GlobalPublicVariable.df1.format((float) Math.max(progress, 1) / 10);
            if (gate == 0) {
                GlobalPublicVariable.passageway.setGateAWidth(value);
            } else {
                GlobalPublicVariable.passageway.setGateBWidth(value);
            }
        } else if (seekBar == seekBar_gate_height) {
            // Percent back to the 0..255 scale: 50 % is 127.5.
            String value = GlobalPublicVariable.df1.format(progress * 255f / 100);
            if (gate == 0) {
                GlobalPublicVariable.passageway.setGateAHeight(value);
            } else {
                GlobalPublicVariable.passageway.setGateBHeight(value);
            }
        }
        showValues();
        // Every stored change asks the owner to repaint, including changes that have not yet been
        // sent to the device.
        callBack.passagewayParamChange();
    }

    private void showValues() {
        // Values are read back from the passageway rather than from the bars, so the labels show
        // the clamped start and width, passed through GetShowValueByXAxisType.
        String start = gate == 0 ? GlobalPublicVariable.passageway.getGateAStart() : GlobalPublicVariable.passageway.getGateBStart();
        String width = gate == 0 ? GlobalPublicVariable.passageway.getGateAWidth() : GlobalPublicVariable.passageway.getGateBWidth();
        String height = gate == 0 ? GlobalPublicVariable.passageway.getGateAHeight() : GlobalPublicVariable.passageway.getGateBHeight();
        tv_gate_start_show.setText(GlobalPublicVariable.df1.format(GlobalPublicVariable.GetShowValueByXAxisType(start)));
        tv_gate_width_show.setText(GlobalPublicVariable.df1.format(GlobalPublicVariable.GetShowValueByXAxisType(width)));
        tv_gate_height_show.setText(Math.round(Float.parseFloat(height) * 100 / 255) + "%");
    }

    /**
     * An open gate gets its new place on the device through the switch callback, which sends the
     * gate's start, width and height and opens it again; a closed gate is only drawn.
     */
    private void sendGateIfOpen() {
        // The stored open flag decides here, not the checkbox.
        boolean open = gate == 0 ? GlobalPublicVariable.passageway.isGateAOpen() : GlobalPublicVariable.passageway.isGateBOpen();
        if (open) {
            callBack.onCheckboxChangeCheck(true);
        }
    }

    /**
     * Must be set before Show.
     */
    public void setCallBack(OnCallBack callBack) {
        this.callBack = callBack;
    }

    public interface OnCallBack {
        // 更改通道参数
        void passagewayParamChange();

        // 打开或关闭闸门
        void onCheckboxChangeCheck(boolean isChecked);

        void dialogClose();
    }
}
