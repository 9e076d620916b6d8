/*
 * Edits the sound velocity and the correction start and end positions for a probe correction. It
 * stores them, with a derived scan range and both gates' settings, in
 * GlobalPublicVariable.passageway, and sends gate setup orders to the device. While the start
 * position is being typed, a debounced task fills in the end position once 800 ms pass without
 * further changes. Submitting validates the inputs and starts a background thread that walks
 * ProbeCorrectGateInitFun through eight stages 100 ms apart via the shared next counter. It then
 * calls StartNormalProbeCorrect without waiting, and since Cancel and back only call dialogClose,
 * setCallBack must come before any user input.
 */
package com.lorraren.ut3adevicelib.dialog;

import android.app.Activity;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorraren.ut3adevicelib.R;
import com.lorraren.ut3adevicelib.common.GlobalPublicVariable;
import com.lorraren.ut3adevicelib.common.LogUtil;
import com.lorraren.ut3adevicelib.common.ToastTools;
import com.lorraren.ut3adevicelib.view.MeasureRootView;

/**
 * 探头参数设置窗口
 */

public class CorrectProbeParamSetDialog extends BaseDialog {

    private ImageView img_normal_probe_correct_refresh;
    private EditText et_dialog_probe_correct_sound_velocity;
    private EditText et_dialog_probe_correct_end_position;
    private EditText et_dialog_probe_correct_start_position;
    private Button btn_dialog_cancel_probe_correct;
    private Button btn_dialog_start_probe_correct;
    private Activity mActivity;
    private MeasureRootView measureRootView;

    private OnCallBack callBack;
    /**
     * Stage index shared between the worker loop and ProbeCorrectGateInitFun; reset to 0 each time
     * the worker starts.
     */
    private int next = 0;
    /**
     * Posts delayRun after the start position changes; each new change cancels the pending post,
     * so only the last one fires.
     */
    private Handler handler = new Handler();
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Empty start text sets the end to 0. Otherwise the end becomes twice the
                    // start's whole part: start 37.8 truncates to 37 and gives 74, and start 50
                    // gives 100.
                    if (et_dialog_probe_correct_start_position.getText().toString().trim().equals("")) {
                        et_dialog_probe_correct_end_position.setText("0");
                    } else {
                        // Text that is not a number leaves the end position as it is.
                        int start;
                        try {
                            start = (int) Double.parseDouble(et_dialog_probe_correct_start_position.getText().toString().trim());
                        } catch (NumberFormatException e) {
                            return;
                        }
                        // The int cast truncates toward zero, so a start of -3.5 gives -3 and an
                        // end of -6.
                        int single = (int) Math.floor(start);
                        int scanRangeInt = single * 2;
                        et_dialog_probe_correct_end_position.setText(String.valueOf(scanRangeInt));
                    }
                }
            });
        }
    };

    public CorrectProbeParamSetDialog(Activity mActivity, MeasureRootView measureRootView) {
        super(mActivity, R.style.style_dialog);
        this.setContentView(R.layout.dialog_normal_probe_correct);
        this.mActivity = mActivity;
        this.measureRootView = measureRootView;
        this.setCanceledOnTouchOutside(false);
        this.getWindow().setDimAmount(0.5f);
        this.setCancelable(false);
        this.paddings(0);
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            callBack.dialogClose();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        //Refresh
        img_normal_probe_correct_refresh = (ImageView) findViewById(R.id.img_normal_probe_correct_refresh);
        img_normal_probe_correct_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh restores presets: velocity 5940 for shape type 0, 3240 for type 1,
                // otherwise the stored velocity, plus positions 50 and 100. Setting the start text
                // triggers the watcher, which writes 100 again as the end 800 ms later.
                if (GlobalPublicVariable.passageway.getProbeShapeType() == 0) {
                    et_dialog_probe_correct_sound_velocity.setText("5940");
                } else if (GlobalPublicVariable.passageway.getProbeShapeType() == 1) {
                    et_dialog_probe_correct_sound_velocity.setText("3240");
                } else {
                    et_dialog_probe_correct_sound_velocity.setText(GlobalPublicVariable.passageway.getSoundVelocity());
                }
                et_dialog_probe_correct_start_position.setText("50");
                et_dialog_probe_correct_end_position.setText("100");
            }
        });

        et_dialog_probe_correct_sound_velocity = (EditText) findViewById(R.id.et_dialog_probe_correct_sound_velocity);
        et_dialog_probe_correct_end_position = (EditText) findViewById(R.id.et_dialog_probe_correct_end_position);
        et_dialog_probe_correct_start_position = (EditText) findViewById(R.id.et_dialog_probe_correct_start_position);
        // These fields are filled before the watcher is added, so loading the stored start
        // position does not schedule an end update.
        et_dialog_probe_correct_sound_velocity.setText(GlobalPublicVariable.passageway.getSoundVelocity());
        et_dialog_probe_correct_start_position.setText(GlobalPublicVariable.passageway.getCorrectStart());
        et_dialog_probe_correct_end_position.setText(GlobalPublicVariable.passageway.getCorrectEnd());
        // Selecting all on focus lets typed text replace the whole start value, and each keystroke
        // restarts the 800 ms wait.
        et_dialog_probe_correct_start_position.setSelectAllOnFocus(true);
        et_dialog_probe_correct_start_position.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (delayRun != null) {
                    //每次editText有变化的时候，则移除上次发出的延迟线程
                    handler.removeCallbacks(delayRun);
                }
                //延迟800ms，如果不再输入字符，则执行该线程的运行方法
                handler.postDelayed(delayRun, 800);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //Cancel
        btn_dialog_cancel_probe_correct = (Button) findViewById(R.id.btn_dialog_cancel_probe_correct);
        btn_dialog_cancel_probe_correct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.dialogClose();
            }
        });

        //Submit
        btn_dialog_start_probe_correct = (Button) findViewById(R.id.btn_dialog_start_probe_correct);
        btn_dialog_start_probe_correct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or non-numeric start or end leaves the dialog open and changes
                // nothing; an empty velocity is caught only afterwards.
                float end;
                try {
                    // end drives the scan range; start is parsed here only to reject non-numeric
                    // text, as its value is read again later.
                    end = Float.parseFloat(et_dialog_probe_correct_end_position.getText().toString().trim());
                    Float.parseFloat(et_dialog_probe_correct_start_position.getText().toString().trim());
                } catch (NumberFormatException e) {
                    LogUtil.e("lorraren input error :" + e.getMessage());
                    return;
                }
                // The scan range is the end position plus a tenth: end 100 gives 110, while end
                // 4600 gives 5060 and is refused with a toast, since the range must stay within 0
                // to 5000.
                double num = end + (end / 10.0);
                if (num < 0 || num > 5000.0) {
                    ToastTools.ShowToastOnUiThread(mActivity, mActivity.getResources().getString(R.string.scan_range_out_of_range));
                    return;
                }

                if (et_dialog_probe_correct_sound_velocity.getText().toString().trim().equals("")) {
                    ToastTools.ShowToastOnUiThread(mActivity, mActivity.getResources().getString(R.string.sound_velocity_out_of_range));
                    return;
                }
                // The velocity must lie within 0 to 10000 before anything is stored.
                if (Float.parseFloat(et_dialog_probe_correct_sound_velocity.getText().toString().trim()) < 0 || Float.parseFloat(et_dialog_probe_correct_sound_velocity.getText().toString().trim()) > 10000.0) {
                    ToastTools.ShowToastOnUiThread(mActivity, mActivity.getResources().getString(R.string.sound_velocity_out_of_range));
                    return;
                }

                // Shape type 0 selects gate 0 and every other type gate 1; both gate views have
                // their colours reset before the new settings are written.
                if (GlobalPublicVariable.passageway.getProbeShapeType() == 0) {
                    GlobalPublicVariable.CurrentlySelectedGate = 0;
                } else {
                    GlobalPublicVariable.CurrentlySelectedGate = 1;
                }
                measureRootView.gateAView.InitColor();
                measureRootView.gateBView.InitColor();
                // Each value is reparsed from its field and stored as text through the shared df1
                // formatter.
                GlobalPublicVariable.passageway.setCorrectStart(GlobalPublicVariable.df1.format(Float.parseFloat(et_dialog_probe_correct_start_position.getText().toString().trim())));
                GlobalPublicVariable.passageway.setCorrectEnd(GlobalPublicVariable.df1.format(Float.parseFloat(et_dialog_probe_correct_end_position.getText().toString().trim())));
                GlobalPublicVariable.passageway.setSoundVelocity(GlobalPublicVariable.df1.format(Float.parseFloat(et_dialog_probe_correct_sound_velocity.getText().toString().trim())));

                try {
                    GlobalPublicVariable.passageway.setScanRange(GlobalPublicVariable.df1.format(num));
                    // PingYi is reset to 0.0 for the correction.
                    GlobalPublicVariable.passageway.setPingYi("0.0");
                    //设置并初始化闸门
                    int GateAWidth = (int) (Double.parseDouble(GlobalPublicVariable.passageway.getScanRange()) / 5);
                    // Both gates have a width of a fifth of the stored scan range and are centred
                    // on the start and end positions. For start 50 and end 100: range 110, width
                    // (int)22, gate A starts at 50 - 11 = 39 and gate B at 100 - 11 = 89.
                    GlobalPublicVariable.passageway.setGateAStart(GlobalPublicVariable.df1.format(Float.parseFloat(GlobalPublicVariable.passageway.getCorrectStart()) - GateAWidth / 2f));
                    GlobalPublicVariable.passageway.setGateAWidth(GlobalPublicVariable.df1.format(GateAWidth));
                    // Both gates are a quarter of the drawing area tall and are stored as open
                    // before the worker closes and reopens them on the device.
                    GlobalPublicVariable.passageway.setGateAHeight(GlobalPublicVariable.df1.format(GlobalPublicVariable.DrawAreaHeight / 4f));
                    GlobalPublicVariable.passageway.setGateAOpen(true);

                    GlobalPublicVariable.passageway.setGateBStart(GlobalPublicVariable.df1.format(Float.parseFloat(GlobalPublicVariable.passageway.getCorrectEnd()) - GateAWidth / 2));
                    GlobalPublicVariable.passageway.setGateBWidth(GlobalPublicVariable.df1.format(GateAWidth));
                    GlobalPublicVariable.passageway.setGateBHeight(GlobalPublicVariable.df1.format(GlobalPublicVariable.DrawAreaHeight / 4));
                    GlobalPublicVariable.passageway.setGateBOpen(true);

                    //闸门初始化
                    ProbeCorrectGateInit();
                }catch (Exception ex){
                    //忽略异常，继续开始修正
                }
                // Runs whether or not the gate setup above threw, and without waiting for the
                // worker's stages.
                callBack.StartNormalProbeCorrect();
            }
        });
    }

    /**
     * 初始化普通直探头修正闸门
     */
    protected void ProbeCorrectGateInit() {
        next = 0;
        new Thread(new Runnable() {
            public void run() {
                // Runs stages 0 to 7 with a 100 ms pause after each, so orders are sent 100 ms
                // apart. An exception from sleep stops the loop and skips the remaining stages.
                while (next < 8) {
                    ProbeCorrectGateInitFun();
                    next++;
                    //每条指令之间间隔100ms
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                        LogUtil.e("lorraren thread error :" + e.getMessage());
                        break;
                    }
                }
            }
        }).start();
    }

    private void ProbeCorrectGateInitFun() {
        // Stage 0 recalculates from the stored settings. Stages 1 and 2 close gates A and B, 3 and
        // 4 send each gate its init order, 5 and 6 reopen them, and 7 refreshes the view on the UI
        // thread. Each open or close both sends the order and updates passageway, so the two
        // agree.
        switch (next) {
            case 0:
                //计算实际范围，闸门值
                GlobalPublicVariable.Calculation();
                break;
            case 1: {
                measureRootView.sendAllOrder.SendOpenOrCloseGateAOrder(false);
                GlobalPublicVariable.passageway.setGateAOpen(false);
            }
            break;
            case 2: {
                measureRootView.sendAllOrder.SendOpenOrCloseGateBOrder(false);
                GlobalPublicVariable.passageway.setGateBOpen(false);
            }
            break;
            case 3: {
                measureRootView.sendAllOrder.SendInitOrderOnGateA();
            }
            break;
            case 4: {
                measureRootView.sendAllOrder.SendInitOrderOnGateB();
            }
            break;
            case 5: {
                measureRootView.sendAllOrder.SendOpenOrCloseGateAOrder(true);
                GlobalPublicVariable.passageway.setGateAOpen(true);
            }
            break;
            case 6: {
                measureRootView.sendAllOrder.SendOpenOrCloseGateBOrder(true);
                GlobalPublicVariable.passageway.setGateBOpen(true);
            }
            break;
            case 7: {
                // Posted to the UI thread because this runs on the worker; unlike the K-value
                // flow, this stage neither dismisses the dialog nor sets a correction flag.
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        measureRootView.viewCom.selectPassagewayInit();
                        measureRootView.repaintX();
                    }
                });
            }
            break;
        }
    }

    public void setCallBack(OnCallBack callBack) {
        this.callBack = callBack;
    }

    public interface OnCallBack {
        void dialogClose();
        void StartNormalProbeCorrect();
    }

}
