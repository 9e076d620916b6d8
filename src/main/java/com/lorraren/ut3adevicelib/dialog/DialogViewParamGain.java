/*
 * Edits two gain values kept as strings in the shared passageway object: a basic gain from 0 to
 * 110 dB, and a compensating gain whose sum with the basic gain must also stay within 0 to 110 dB.
 * Both seek bars work in tenths of a dB, so a string of 30.5 maps to progress 305. The plus and
 * minus buttons compute a new progress from the selected step and push it into a seek bar. Each
 * seek bar listener then writes the formatted string back, updates its label and reports the raw
 * tenths through OnCallBack. A change to the basic gain rebuilds the compensating bar's range, and
 * setCallBack must come before any user change.
 */
package com.lorraren.ut3adevicelib.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorraren.ut3adevicelib.R;
import com.lorraren.ut3adevicelib.common.GlobalPublicVariable;

public class DialogViewParamGain extends BaseDialog implements View.OnClickListener {
    private Button btn_dialog_gain_define;
    private RadioGroup rg_step_gain;
    private SeekBar seekBar_basic_gain;
    private SeekBar seekBar_compensate_gain;
    private Button btn_basic_gain_reduce;
    private Button btn_basic_gain_add;
    private Button btn_compensate_gain_reduce;
    private Button btn_compensate_gain_add;
    private TextView tv_basic_gain_show;
    private TextView tv_compensate_gain_show;

    private OnCallBack callBack;
    /**
     * Selector code set by the radio group, not a step size. The click handlers turn it into
     * tenths of a dB: 1 gives 1, 2 gives 10, 5 gives 20 and 6 gives 60. It starts at 5, a 2.0 dB
     * step.
     */
    private int stepValue = 5;
    /**
     * Offset between the compensating seek bar's progress and the compensating gain in tenths, so
     * progress equals gain plus tempValue. initBuChangSeekBar sets it to the basic gain in tenths.
     */
    private int tempValue = 0;

    public DialogViewParamGain(Activity mContext, boolean isLight) {
        super(mContext, R.style.style_dialog);
        setContentView(R.layout.dialog_param_gain);
        setCanceledOnTouchOutside(false);
        if (isLight) {
            getWindow().setDimAmount(0.1f);
        } else {
            getWindow().setDimAmount(0.5f);
        }
        setCancelable(false);
        paddings(0);
        initView();
    }

    /**
     * Back is consumed. Like the confirm button, it reports dialogClose first and then dismisses.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            callBack.dialogClose();
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_dialog_gain_define) {
            callBack.dialogClose();
            dismiss();
        } else if (id == R.id.btn_basic_gain_add) {
            onBasicGainClick(true);
        } else if (id == R.id.btn_basic_gain_reduce) {
            onBasicGainClick(false);
        } else if (id == R.id.btn_compensate_gain_add) {
            onCompensateGainClick(true);
        } else if (id == R.id.btn_compensate_gain_reduce) {
            onCompensateGainClick(false);
        }
    }

    private void initView() {
        btn_dialog_gain_define = (Button) findViewById(R.id.btn_dialog_gain_define);
        btn_dialog_gain_define.setOnClickListener(this);

        tv_basic_gain_show = (TextView) findViewById(R.id.tv_basic_gain_show);
        tv_basic_gain_show.setText(GlobalPublicVariable.passageway.getBasicGain());
        tv_compensate_gain_show = (TextView) findViewById(R.id.tv_compensate_gain_show);
        tv_compensate_gain_show.setText(GlobalPublicVariable.passageway.getBuChangGain());

        rg_step_gain = (RadioGroup) findViewById(R.id.rg_step_gain);
        stepValue = 5;
        rg_step_gain.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each radio button to a selector code; an id not listed keeps the previous
                // code.
                if (R.id.rb_step_gain_01 == checkedId) {
                    stepValue = 1;
                } else if (R.id.rb_step_gain_1 == checkedId) {
                    stepValue = 2;
                } else if (R.id.rb_step_gain_2 == checkedId) {
                    stepValue = 5;
                } else if (R.id.rb_step_gain_6 == checkedId) {
                    stepValue = 6;
                }
            }
        });

        btn_basic_gain_reduce = (Button) findViewById(R.id.btn_basic_gain_reduce);
        btn_basic_gain_reduce.setOnClickListener(this);
        btn_basic_gain_add = (Button) findViewById(R.id.btn_basic_gain_add);
        btn_basic_gain_add.setOnClickListener(this);

        btn_compensate_gain_reduce = (Button) findViewById(R.id.btn_compensate_gain_reduce);
        btn_compensate_gain_reduce.setOnClickListener(this);
        btn_compensate_gain_add = (Button) findViewById(R.id.btn_compensate_gain_add);
        btn_compensate_gain_add.setOnClickListener(this);

        //基本增益范围是0dB - 110dB
        seekBar_basic_gain = (SeekBar) findViewById(R.id.seekBar_basic_gain);
        seekBar_basic_gain.setMax(1100);
        // The stored gain string times 10 gives the progress, truncated by the int cast. The
        // listener is attached afterward, so this initial set fires no callback.
        seekBar_basic_gain.setProgress((int) (Float.parseFloat(GlobalPublicVariable.passageway.getBasicGain()) * 10));
        seekBar_basic_gain.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 305 becomes 30.5, which is formatted by df1, stored and shown. The
                // compensating bar is rebuilt because its range depends on the basic gain, and
                // then the owner gets the raw tenths (305).
                GlobalPublicVariable.passageway.setBasicGain(String.valueOf(GlobalPublicVariable.df1.format(progress / (10f))));
                tv_basic_gain_show.setText(String.valueOf(GlobalPublicVariable.df1.format(progress / (10f))));
                initBuChangSeekBar();
                callBack.basicGainParamChange(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // 补偿增益 最小：-基本增益   最大：110-基本增益
        seekBar_compensate_gain = (SeekBar) findViewById(R.id.seekBar_compensate_gain);
        // Runs before the listener below is attached, so the initial progress set here reports
        // nothing.
        initBuChangSeekBar();
        seekBar_compensate_gain.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress minus tempValue gives the compensating gain in tenths, which can be
                // negative. With tempValue 300, progress 250 stores -5 dB formatted by df1 and
                // reports -50.
                GlobalPublicVariable.passageway.setBuChangGain(String.valueOf(GlobalPublicVariable.df1.format((progress - tempValue) / (10f))));
                tv_compensate_gain_show.setText(String.valueOf(GlobalPublicVariable.df1.format((progress - tempValue) / (10f))));
                callBack.buChangGainParamChange(progress - tempValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void initBuChangSeekBar() {
        // Range in tenths: min is minus the basic gain and max is 1100 minus it, so the sum stays
        // within 0 to 1100. For example, basic 30.0 gives max 800, min -300, tempValue 300 and a
        // bar of 0 to 1100; a stored compensation of 5.0 (50) then sets progress 350.
        int max = 1100 - (int) (Float.parseFloat(GlobalPublicVariable.passageway.getBasicGain()) * 10);
        int min = (- 0) - (int) (Float.parseFloat(GlobalPublicVariable.passageway.getBasicGain()) * 10);
        tempValue = 0 - min;
        seekBar_compensate_gain.setMax(max - min);
        int value = (int) (Float.parseFloat(GlobalPublicVariable.passageway.getBuChangGain()) * 10);
        // A stored compensation outside the range puts the bar at a gain of 0. When this runs from
        // the basic gain listener, the compensating listener is already attached and handles the
        // new progress.
        if (value >= min & value <= max) {
            seekBar_compensate_gain.setProgress(value + tempValue);
        } else {
            seekBar_compensate_gain.setProgress(0 + tempValue);
        }
    }

    /**
     * Converts the stored basic gain to tenths, applies the step for the current selector code and
     * pushes the result into the basic seek bar. The bar's listener does the storing, relabeling,
     * range rebuild and callback. SeekBar clamps progress to 0 to 1100, so 1090 plus 20 ends at
     * 1100. For example, 30.0 with code 5 gives 300 + 20 = 320, stored as 32.0.
     */
    private void onBasicGainClick(boolean isAdd) {
        int value;
        if (isAdd) {
            value = (int) (Float.parseFloat(GlobalPublicVariable.passageway.getBasicGain()) * 10);
            switch (stepValue) {
                case 1:
                    value = (int) (value + 1.0d);
                    break;
                case 2:
                    value = (value + 10);
                    break;
                case 3:
                    value = (value + 100);
                    break;
                case 4:
                    value = (value + 500);
                    break;
                case 5:
                    value = (value + 20);
                    break;
                case 6:
                    value = (value + 60);
                    break;
            }
            if (value > 1100) {
                seekBar_basic_gain.setProgress(1100);
            }
        } else {
            value = (int) (Float.parseFloat(GlobalPublicVariable.passageway.getBasicGain()) * 10);
            switch (stepValue) {
                case 1:
                    value = (int) (value - 1.0d);
                    break;
                case 2:
                    value = (value - 10);
                    break;
                case 3:
                    value = (value - 100);
                    break;
                case 4:
                    value = (value - 500);
                    break;
                case 5:
                    value = (value - 20);
                    break;
                case 6:
                    value = (value - 60);
                    break;
            }
            if (value < 0) {
                seekBar_basic_gain.setProgress(0);
            }
        }
        seekBar_basic_gain.setProgress(value);
    }

    /**
     * Uses the same step arithmetic on the compensating gain, but applies the result only if basic
     * plus compensation stays within 0 to 1100 tenths. Otherwise it shows a gain_err toast and
     * changes nothing. Take basic 100.0 (1000), compensation 8.0 (80) and code 5: adding gives
     * 100, the sum is 1100, and it is accepted as progress 100 + 1000 = 1100. The next add gives a
     * sum of 1120 and is refused.
     */
    private void onCompensateGainClick(boolean isAdd) {
        int value;
        if (isAdd) {
            value = (int) (Float.parseFloat(GlobalPublicVariable.passageway.getBuChangGain()) * 10);
            switch (stepValue) {
                case 1:
                    value = (int) (value + 1.0d);
                    break;
                case 2:
                    value = (value + 10);
                    break;
                case 3:
                    value = (value + 100);
                    break;
                case 4:
                    value = (value + 500);
                    break;
                case 5:
                    value = (value + 20);
                    break;
                case 6:
                    value = (value + 60);
                    break;
            }
        } else {
            value = (int) (Float.parseFloat(GlobalPublicVariable.passageway.getBuChangGain()) * 10);
            switch (stepValue) {
                case 1:
                    value = (int) (value - 1.0d);
                    break;
                case 2:
                    value = (value - 10);
                    break;
                case 3:
                    value = (value - 100);
                    break;
                case 4:
                    value = (value - 500);
                    break;
                case 5:
                    value = (value - 20);
                    break;
                case 6:
                    value = (value - 60);
                    break;
            }
        }
        // 基本增益与补偿增益之和须在0dB - 110dB之间
        float same = value + Float.valueOf(GlobalPublicVariable.passageway.getBasicGain()) * 10;
        if (!(same > 1100) && !(same < 0)) {
            // Converts back to seek bar progress by adding the offset.
            seekBar_compensate_gain.setProgress(value + tempValue);
        } else {
            showToast(getContext().getString(R.string.gain_err));
        }
    }

    public void setCallBack(OnCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Implemented by the owner. The values passed are in tenths of a dB, and the compensating
     * value may be negative.
     */
    public interface OnCallBack {
        void dialogClose();

        void basicGainParamChange(int value);

        void buChangGainParamChange(int value);
    }
}
