/*
 * Collects an aperture and a depth for K-value correction. It stores them, with a derived scan
 * range and gate A settings, in GlobalPublicVariable.passageway, then drives the device gate
 * setup. Submitting starts a background thread that steps KValueGateInitFun through six stages 100
 * ms apart, sharing the next counter with it. The last stage switches the view into K-correct
 * mode, repaints, dismisses the dialog and sets IsKCorrectIng. Cancel and back rely on the
 * callback's dialogClose, so setCallBack must be called before any button or key is used.
 */
package com.lorraren.ut3adevicelib.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorraren.ut3adevicelib.R;
import com.lorraren.ut3adevicelib.common.GlobalPublicVariable;
import com.lorraren.ut3adevicelib.common.LogUtil;
import com.lorraren.ut3adevicelib.common.ToastTools;
import com.lorraren.ut3adevicelib.view.MeasureRootView;

public class CorrectKValueSetDialog extends BaseDialog {

    private Button btn_dialog_k_correct_cancel;
    private EditText et_dialog_k_aperture;
    private EditText et_dialog_k_depth;
    private Button btn_dialog_start_k_correct;
    private Activity mActivity;
    private MeasureRootView measureRootView;

    private OnCallBack callBack;
    /**
     * Stage index read by KValueGateInitFun; the worker thread advances it, and it is reset to 0
     * before each run.
     */
    private int next = 0;

    public CorrectKValueSetDialog(Activity mActivity, MeasureRootView measureRootView) {
        super(mActivity, R.style.style_dialog);
        this.setContentView(R.layout.dialog_k_correct);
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
            // Unlike Cancel, back does not clear the mode or IsKCorrectIng; it only asks the
            // callback to close.
            callBack.dialogClose();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        //Cancel
        btn_dialog_k_correct_cancel = (Button) findViewById(R.id.btn_dialog_k_correct_cancel);
        btn_dialog_k_correct_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty mode string clears the measure view's mode, and the K-correct flag is
                // dropped before the callback closes the dialog.
                measureRootView.SetMode("");
                GlobalPublicVariable.IsKCorrectIng = false;
                callBack.dialogClose();
            }
        });

        et_dialog_k_aperture = (EditText) findViewById(R.id.et_dialog_k_aperture);
        et_dialog_k_depth = (EditText) findViewById(R.id.et_dialog_k_depth);

        //Submit
        btn_dialog_start_k_correct = (Button) findViewById(R.id.btn_dialog_start_k_correct);
        btn_dialog_start_k_correct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or non-numeric aperture or depth leaves the dialog open and changes nothing.
                float apertureFloat;
                double depthDouble;
                try {
                    apertureFloat = Float.parseFloat(et_dialog_k_aperture.getText().toString().trim());
                    depthDouble = Double.parseDouble(et_dialog_k_depth.getText().toString().trim());
                } catch (NumberFormatException e) {
                    LogUtil.e("lorraren input error :" + e.getMessage());
                    return;
                }
                // The scan range is twice the aperture and must lie within 0 to 5000: an aperture
                // of 50 gives 100, while 2600 gives 5200 and is refused with a toast.
                double number = apertureFloat * 2;
                if (number < 0 || number > 5000.0) {
                    ToastTools.ShowToastOnUiThread(mActivity, mActivity.getResources().getString(R.string.scan_range_out_of_range));
                    return;
                }
                GlobalPublicVariable.passageway.setAperture(GlobalPublicVariable.df1.format(Double.parseDouble(et_dialog_k_aperture.getText().toString().trim())));
                GlobalPublicVariable.passageway.setDepth(GlobalPublicVariable.df1.format(depthDouble));
                measureRootView.SetMode(mActivity.getResources().getString(R.string.k_correct));
                GlobalPublicVariable.passageway.setScanRange(GlobalPublicVariable.df1.format(number));

                GlobalPublicVariable.CurrentlySelectedGate = 0;
                // Gate A spans three fifths of the stored scan range and is centred on the
                // aperture. For aperture 50: range 100, width (int)60, start 50 - 30 = 20. Its
                // height is a quarter of the drawing area.
                int GateAWidth = (int) (Double.parseDouble(GlobalPublicVariable.passageway.getScanRange()) * 3 / 5);
                GlobalPublicVariable.passageway.setGateAStart(GlobalPublicVariable.df1.format(Float.parseFloat(GlobalPublicVariable.passageway.getAperture()) - GateAWidth / 2f));
                GlobalPublicVariable.passageway.setGateAWidth(GlobalPublicVariable.df1.format(GateAWidth));
                GlobalPublicVariable.passageway.setGateAHeight(GlobalPublicVariable.df1.format(GlobalPublicVariable.DrawAreaHeight / 4f));
                GlobalPublicVariable.passageway.setGateAOpen(true);
                GlobalPublicVariable.passageway.setGateBOpen(false);
                //k值修正闸门初始化
                KValueGateInit();

                // These callbacks run right after the worker starts and do not wait for its six
                // stages; the stage-5 dismiss happens later on the UI thread.
                callBack.StartKValueCorrect();
                callBack.dialogClose();
            }
        });
    }

    /**
     * 初始化K值修正闸门
     */
    private void KValueGateInit() {
        next = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs stages 0 to 5 in order with a 100 ms pause after each, so orders go out
                // spaced apart. An exception from sleep ends the loop and skips the remaining
                // stages.
                while (next < 6) {
                    KValueGateInitFun();
                    next++;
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

    /**
     * 初始化闸门
     */
    protected void KValueGateInitFun() {
        // Stage 0 recalculates from the stored settings. Stages 1 and 2 close gates A and B on the
        // device and in passageway. Stage 3 sends gate A its init order, stage 4 reopens gate A,
        // and stage 5 finishes on the UI thread.
        switch (next) {
            case 0:
                //计算实际范围，闸门值
                GlobalPublicVariable.Calculation();
                break;
            case 1:
            {
                measureRootView.sendAllOrder.SendOpenOrCloseGateAOrder(false);
                GlobalPublicVariable.passageway.setGateAOpen(false);
            }
            break;
            case 2:
            {
                measureRootView.sendAllOrder.SendOpenOrCloseGateBOrder(false);
                GlobalPublicVariable.passageway.setGateBOpen(false);
            }
            break;
            case 3:
            {
                measureRootView.sendAllOrder.SendInitOrderOnGateA();
            }
            break;
            case 4:
            {
                measureRootView.sendAllOrder.SendOpenOrCloseGateAOrder(true);
                GlobalPublicVariable.passageway.setGateAOpen(true);
            }
            break;
            case 5:
            {
                // View work is posted to the UI thread because this method runs on the worker.
                // IsKCorrectIng is set right after posting, possibly before the repaint has run.
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        //K值修正
                        measureRootView.SetMode(mActivity.getResources().getString(R.string.k_correct));

                        measureRootView.repaintX();
                        measureRootView.repaintGate();

                        measureRootView.viewCom.selectPassagewayInit();
                        dismiss();
                    }
                });
                GlobalPublicVariable.IsKCorrectIng = true;
            }
            break;
        }
    }

    public void setCallBack(OnCallBack callBack) {
        this.callBack = callBack;
    }

    public interface OnCallBack {
        void dialogClose();
        void StartKValueCorrect();
    }
}
