/*
 * Shows a dialog for one integer parameter kept as a string in the shared passageway object, held
 * between 0 and 80. A seek bar, minus and plus buttons and a label all edit that same value. Every
 * change ends in the seek bar listener, which writes the string back, refreshes the label and
 * tells the owner through OnCallBack. Holding a button starts a Timer whose task posts messages to
 * a Handler, so repeated steps run on the handler's thread rather than the timer thread.
 * setCallBack must be called before the user can change the value or close the dialog.
 */
package com.lorraren.ut3adevicelib.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorraren.ut3adevicelib.R;
import com.lorraren.ut3adevicelib.common.GlobalPublicVariable;

import java.util.Timer;
import java.util.TimerTask;

public class DialogViewParamControl extends BaseDialog implements View.OnClickListener {
    private Button btn_dialog_control_define;
    private TextView tv_control_show;
    private Button btn_control_reduce;
    private Button btn_control_add;
    private SeekBar seekBar_control;

    private OnCallBack callBack;

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the dialog; LongPressTask posts here so each repeat step leaves the timer thread.
     * what 0 means add, and any other value means subtract.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                DialogViewParamControl.this.onImgControlClick(true, msg.arg1);
            } else {
                DialogViewParamControl.this.onImgControlClick(false, msg.arg1);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * One timer shared by both step buttons. It is non-null only while a button is held, until the
     * confirm button clears it. Each ACTION_DOWN replaces it, so at most one repeater runs.
     */
    private Timer timer;

    public DialogViewParamControl(Activity mContext, boolean isLight) {
        super(mContext, R.style.style_dialog);
        setContentView(R.layout.dialog_param_control);
        setCanceledOnTouchOutside(false);
        // isLight picks a lighter dim behind the dialog, 0.1 instead of 0.5.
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
     * Back is consumed and only reported through dialogClose; the dialog does not dismiss itself
     * here, so closing is left to the callback.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            callBack.dialogClose();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_dialog_control_define) {
            // Stops a repeat still running, so no more steps arrive after the owner is told the
            // dialog is closing.
            if (timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
            callBack.dialogClose();
        } else if (id == R.id.btn_control_reduce) {
            // A tap steps by one here. The touch listener returns false, so this click still fires
            // after a press, and a hold adds the timer's repeated steps on top.
            onImgControlClick(false, 1);

        } else if (id == R.id.btn_control_add) {
            onImgControlClick(true, 1);

        }
    }

    private void initView() {
        btn_dialog_control_define = (Button) findViewById(R.id.btn_dialog_control_define);
        btn_dialog_control_define.setOnClickListener(this);
        tv_control_show = (TextView) findViewById(R.id.tv_control_show);
        tv_control_show.setText(GlobalPublicVariable.passageway.getYiZhi());

        btn_control_reduce = (Button) findViewById(R.id.btn_control_reduce);
        btn_control_reduce.setOnClickListener(this);
        btn_control_reduce.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (timer != null) {
                            timer.cancel();
                        }
                        // LongPressTask(1, 1) asks the handler to subtract. With a 300 ms delay
                        // and period, holding for one second gives three timer steps (300, 600,
                        // 900 ms) plus the click on release.
                        timer = new Timer(true);
                        timer.schedule(new LongPressTask(1, 1), 300, 300);  //延迟300ms，每隔300ms执行一次run方法
                        break;
                    case MotionEvent.ACTION_UP: // 当手指松开
                        // UP and CANCEL both stop and drop the timer. The null check covers a
                        // release with no running timer, for example after confirm has cleared it.
                        if (timer == null) break;
                        timer.cancel();
                        timer.purge();
                        timer = null;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if (timer == null) break;
                        timer.cancel();
                        timer.purge();
                        timer = null;
                        break;
                }
                return false;
            }
        });

        btn_control_add = (Button) findViewById(R.id.btn_control_add);
        btn_control_add.setOnClickListener(this);
        btn_control_add.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = new Timer(true);
                        // Same as the minus button, but task (0, 1) makes the handler add.
                        timer.schedule(new LongPressTask(0, 1), 300, 300);  //延迟300ms，每隔300ms执行一次run方法
                        break;
                    case MotionEvent.ACTION_UP: // 当手指松开
                        if (timer == null) break;
                        timer.cancel();
                        timer.purge();
                        timer = null;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if (timer == null) break;
                        timer.cancel();
                        timer.purge();
                        timer = null;
                        break;
                }
                return false;
            }
        });

        //最大门限是80dB
        seekBar_control = (SeekBar) findViewById(R.id.seekBar_control);
        seekBar_control.setMax(80);
        // The stored string must be integer text, or parseInt throws NumberFormatException while
        // the dialog is being built.
        seekBar_control.setProgress(Integer.parseInt(GlobalPublicVariable.passageway.getYiZhi()));

        // Attached after the initial setProgress, so building the dialog fires no callback. Every
        // later change, whether from a drag, the step buttons or the handler, lands here.
        seekBar_control.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_control_show.setText(String.valueOf(progress));
                GlobalPublicVariable.passageway.setYiZhi(String.valueOf(progress));
                callBack.passagewayParamChange();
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
     * Reads the stored string and steps it by exactly one in the chosen direction. At a bound it
     * returns and leaves the value as it is: 80 with isAdd gives 81, which is over 80. Otherwise
     * the new value is written and pushed into the seek bar, whose listener writes it again,
     * updates the label and notifies the owner.
     */
    public void onImgControlClick(boolean isAdd, double value) {
        if (isAdd) {
            if ((Integer.parseInt(GlobalPublicVariable.passageway.getYiZhi()) + 1) > 80) {
                return;
            }
            GlobalPublicVariable.passageway.setYiZhi(String.valueOf(Integer.parseInt(GlobalPublicVariable.passageway.getYiZhi()) + 1));
        } else {
            if ((Integer.parseInt(GlobalPublicVariable.passageway.getYiZhi()) - 1) < 0) {
                return;
            }
            GlobalPublicVariable.passageway.setYiZhi(String.valueOf(Integer.parseInt(GlobalPublicVariable.passageway.getYiZhi()) - 1));
        }
        seekBar_control.setProgress(Integer.parseInt(GlobalPublicVariable.passageway.getYiZhi()));
    }

    public void setCallBack(OnCallBack callBack) {
        this.callBack = callBack;
    }

    public interface OnCallBack {
        void dialogClose();

        void passagewayParamChange();
    }

    /**
     * Timer task that only carries a direction code (what) and a step (arg1) to mHandler; it runs
     * on the timer thread and touches no views itself.
     */
    class LongPressTask extends TimerTask {
        private int IsAdd;
        private int StepValue;

        private LongPressTask(int isAdd, int stepValue) {
            IsAdd = isAdd;
            StepValue = stepValue;
        }

        @Override
        public void run() {
            Message message = new Message();
            message.what = IsAdd;
            message.arg1 = StepValue;
            mHandler.sendMessage(message);
        }
    }
}
