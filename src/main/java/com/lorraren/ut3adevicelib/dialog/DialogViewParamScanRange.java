/*
 * A modal dialog for setting the scan range, held in a SeekBar whose progress counts tenths from 0
 * to 50000. Every change to the progress, whether from dragging or from the plus and minus
 * buttons, passes through one listener. That listener enforces a floor of the stored offset plus
 * 100 tenths, writes progress / 10 as a formatted string to passageway, refreshes the displayed
 * value using GetShowValueByXAxisType, and reports the raw progress. The buttons add or subtract a
 * step chosen in a radio group, clamp the result to the bar's limits and set the progress. Back
 * and confirm only call dialogClose and never dismiss the dialog here.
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

public class DialogViewParamScanRange extends BaseDialog implements View.OnClickListener {

    private Button btn_dialog_range1_define;
    private OnCallBack callBack;
    private TextView tv_range_show;
    private RadioGroup rg_step_range;
    private Button btn_range_reduce, btn_range_add;
    /**
     * Step code, not a distance: 1, 2, 3 and 4 stand for 1, 10, 100 and 500 tenths; it starts at
     * 3.
     */
    private int stepValue = 3;

    private SeekBar seekBar_range;

    /**
     * isDimLight picks a lighter dim of 0.1 behind the dialog instead of 0.5.
     */
    public DialogViewParamScanRange(Activity activity, boolean isDimLight) {
        super(activity, R.style.style_dialog);
        setContentView(R.layout.dialog_param_range1);
        setCanceledOnTouchOutside(false);
        if (isDimLight) {
            getWindow().setDimAmount(0.1f);
        } else {
            getWindow().setDimAmount(0.5f);
        }
        setCancelable(false);
        paddings(0);
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The dialog is not dismissed here; closing is left to whoever handles dialogClose.
            callBack.dialogClose();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_dialog_range1_define) {
            callBack.dialogClose();
        } else if (id == R.id.btn_range_reduce) {
            onImgRangeClick(false);
        } else if (id == R.id.btn_range_add) {
            onImgRangeClick(true);
        }
    }

    private void initView() {
        btn_dialog_range1_define = findViewById(R.id.btn_dialog_range1_define);
        btn_dialog_range1_define.setOnClickListener(this);
        tv_range_show = findViewById(R.id.tv_range_show);
        // The label shows the stored range passed through GetShowValueByXAxisType rather than the
        // raw stored string.
        tv_range_show.setText(GlobalPublicVariable.df1.format(GlobalPublicVariable.GetShowValueByXAxisType(GlobalPublicVariable.passageway.getScanRange())));
        rg_step_range = findViewById(R.id.rg_step_range);
        rg_step_range.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_step_range_01) {
                //mm档
                stepValue = 1;
            } else if (checkedId == R.id.rb_step_range_1) {
                //cm档
                stepValue = 2;
            } else if (checkedId == R.id.rb_step_range_10) {
                //dm档
                stepValue = 3;
            } else if (checkedId == R.id.rb_step_range_50) {
                //m档
                stepValue = 4;
            }
        });
        btn_range_reduce = findViewById(R.id.btn_range_reduce);
        btn_range_reduce.setOnClickListener(this);
        btn_range_add = findViewById(R.id.btn_range_add);
        btn_range_add.setOnClickListener(this);
        seekBar_range = findViewById(R.id.seekBar_range);
        // The stored range string becomes tenths with truncation, so "123.4" gives 1234.
        int nProgress = (int) (Float.valueOf(GlobalPublicVariable.passageway.getScanRange()) * 10);
        seekBar_range.setMax(50000);
        // The progress is set before the listener is attached, so loading the initial value
        // neither stores nor reports anything, while the callback is still null.
        seekBar_range.setProgress(nProgress);
        seekBar_range.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The range must stay at least 100 tenths (10 mm) past the offset from getPingYi;
                // a lower value snaps back and the listener runs again with the corrected
                // progress, which then gets saved and reported. E.g. an offset of 2.7 gives 127.
                int minProgress = (int) Math.round(Double.parseDouble(GlobalPublicVariable.passageway.getPingYi()) * 10) + 100;
                if (progress < minProgress) {
                    seekBar_range.setProgress(minProgress);//不要小于100mm
                    return;
                }
                // The stored string comes from progress / 10, so a progress of 1234 is formatted
                // from 123.4f.
                GlobalPublicVariable.passageway.setScanRange(String.valueOf(GlobalPublicVariable.df1.format((float) progress / 10)));
                tv_range_show.setText(GlobalPublicVariable.df1.format(GlobalPublicVariable.GetShowValueByXAxisType(GlobalPublicVariable.passageway.getScanRange())));
                // The callback receives progress in tenths, not the formatted string.
                callBack.scanRangeParamChange(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * The new value starts from the stored range rather than the bar's position and goes back
     * through setProgress, so the listener also applies its floor here. For example, a stored
     * "50.0" with step code 3 gives 500 + 100 = 600.
     */
    public void onImgRangeClick(boolean isAdd) {
        int nowValue = (int) (Float.valueOf(GlobalPublicVariable.passageway.getScanRange()) * 10);
        if (isAdd) {
            switch (stepValue) {
                case 1: {
                    nowValue += 1;
                    break;
                }
                case 2: {
                    nowValue += 10;//1cm
                    break;
                }
                case 3: {
                    nowValue += 100;//1dm
                    break;
                }
                case 4: {
                    nowValue += 500;//5dm
                    break;
                }
            }
            // An overshoot is pinned to the bar maximum instead of being passed on.
            if (nowValue > 50000) {
                seekBar_range.setProgress(50000);
                return;
            }
        } else {
            switch (stepValue) {
                case 1: {
                    nowValue -= 1;
                    break;
                }
                case 2: {
                    nowValue -= 10;//1cm
                    break;
                }
                case 3: {
                    nowValue -= 100;//1dm
                    break;
                }
                case 4: {
                    nowValue -= 500;//5dm
                    break;
                }
            }
            // A result below zero is pinned to 0; the listener then raises it to the offset-based
            // floor.
            if (nowValue < 0) {
                seekBar_range.setProgress(0);
                return;
            }
        }
        seekBar_range.setProgress(nowValue);
    }

    public void setCallBack(OnCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * scanRangeParamChange is given progress in tenths of the stored unit.
     */
    public interface OnCallBack {
        void scanRangeParamChange(int progress);

        void dialogClose();
    }

}
