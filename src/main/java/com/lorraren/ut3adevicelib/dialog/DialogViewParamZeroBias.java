/*
 * Lets the user enter a zero-bias value and saves it to GlobalPublicVariable.passageway in
 * hundredths: the stored string is divided by 100 for the field and the typed number multiplied by
 * 100 on confirm. Confirm saves blank input as 0. Text that does not parse or lies outside 0 to 42
 * gets a toast and the dialog stays open; anything else is saved and reported. The dialog never
 * dismisses itself: cancel, back and a finished confirm call dialogClose and leave closing to the
 * callback's owner.
 */
package com.lorraren.ut3adevicelib.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorraren.ut3adevicelib.R;
import com.lorraren.ut3adevicelib.common.GlobalPublicVariable;

public class DialogViewParamZeroBias extends BaseDialog{

    private Button btn_dialog_zero_bias_cancel;                 //取消按钮
    private Button btn_dialog_zero_bias_define;                 //确定按钮
    private EditText et_param_zero_bias_value;                  //零偏数值

    private OnCallBack callBack;                                //回调

    private byte bytes[] = new byte[3];

    public DialogViewParamZeroBias(Activity activity) {
        super(activity, R.style.style_dialog);
        setContentView(R.layout.dialog_param_zero_bias);
        setCanceledOnTouchOutside(false);
        getWindow().setDimAmount(0.5f);
        setCancelable(false);
        paddings(0);

        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Back only notifies; dismiss is not called here, and callBack must already be set.
            callBack.dialogClose();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView(){
        et_param_zero_bias_value = (EditText) findViewById(R.id.et_param_zero_bias_value);
        // A stored "250" shows as 2.5 in df2's format.
        et_param_zero_bias_value.setText(GlobalPublicVariable.df2.format((Double.parseDouble
                (GlobalPublicVariable.passageway.getZeroBias())) / 100.0));
        // Focusing the field selects its text, so typing replaces the old value.
        et_param_zero_bias_value.setSelectAllOnFocus(true);
        btn_dialog_zero_bias_cancel = (Button) findViewById(R.id.btn_dialog_zero_bias_cancel);
        btn_dialog_zero_bias_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.dialogClose();
            }
        });
        btn_dialog_zero_bias_define = (Button) findViewById(R.id.btn_dialog_zero_bias_define);
        btn_dialog_zero_bias_define.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as blank and saves "0".
                if (et_param_zero_bias_value.getText().toString().trim().equals("")) {
                    if (callBack != null) {
                        GlobalPublicVariable.passageway.setZeroBias("0");
                        callBack.zeroBiasParamChange();
                    }
                } else if (!isNumber(et_param_zero_bias_value.getText().toString().trim())
                        || (Double.parseDouble(et_param_zero_bias_value.
                        getText().toString().trim()) < 0)
                        || (Double.parseDouble(et_param_zero_bias_value.
                        getText().toString().trim()) > 42)) {
                    // Returns before dialogClose, so the dialog stays open for a corrected entry.
                    showToast(getContext().getString(R.string.out_of_range));
                    return;
                } else {
                    if (callBack != null) {
                        // Saves the typed value times 100 through String.valueOf, so 1.5 is stored
                        // as "150.0"; the bounds above keep stored values between 0 and 4200.
                        GlobalPublicVariable.passageway.setZeroBias(
                                String.valueOf(Double.parseDouble(
                                        et_param_zero_bias_value.getText().toString().trim())*100.0));
                        callBack.zeroBiasParamChange();
                    }
                }
                // Reached on both save paths and called without a null check, unlike the saves
                // above.
                callBack.dialogClose();
            }
        });
    }

    /**
     * True exactly when Double.parseDouble accepts the text, which includes forms such as "1e1".
     */
    private static boolean isNumber(String text) {
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /********************************************* C A L L   B A C K *************************************************/
    public interface OnCallBack {
        /** 关闭对话框 **/
        void dialogClose();
        /** 零偏参数改变 **/
        void zeroBiasParamChange();
    }

    public void setCallBack(OnCallBack callBack) {
        this.callBack = callBack;
    }
    /****************************************************************************************************************/
}
