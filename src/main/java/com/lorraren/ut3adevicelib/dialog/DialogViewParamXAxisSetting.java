/*
 * Lets the user pick how the X axis is measured and stores the choice in
 * GlobalPublicVariable.passageway as "S", "H" or "L". Each change of the radio group writes the
 * code at once and tells the callback if one is set; confirm and back only close the dialog. On
 * opening, the stored code checks the matching button, and any value other than "H" or "L" falls
 * back to "S".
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

public class DialogViewParamXAxisSetting extends BaseDialog implements View.OnClickListener {

    private Button btn_dialog_x_axis_define;                 //确定按钮
    private RadioGroupPlus rg_param_x_axis_type;             //X轴设置

    private OnCallBack callBack;                             //回调

    public DialogViewParamXAxisSetting(Activity activity) {
        super(activity, R.style.style_dialog);
        setContentView(R.layout.dialog_param_x_axis_setting);
        setCanceledOnTouchOutside(false);
        getWindow().setDimAmount(0.5f);
        setCancelable(false);
        paddings(0);

        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // dialogClose is called without a null check, so the callback has to be set before the
            // dialog takes key input.
            callBack.dialogClose();
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_dialog_x_axis_define) {     //确定按钮
            callBack.dialogClose();
            dismiss();
        }
    }

    private void initView(){
        btn_dialog_x_axis_define = (Button) findViewById(R.id.btn_dialog_x_axis_define);
        btn_dialog_x_axis_define.setOnClickListener(this);
        rg_param_x_axis_type = (RadioGroupPlus) findViewById
                (R.id.rg_param_x_axis_type);
        rg_param_x_axis_type
                .setOnCheckedChangeListener(new RadioGroupPlus.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroupPlus rgp, int checkedId) {
                        // A checked id outside the three buttons leaves the stored type as it was
                        // but still notifies the callback.
                        if (checkedId == R.id.rb_s) {
                            GlobalPublicVariable.passageway.setXAxisType("S");
                        } else if (checkedId == R.id.rb_h) {
                            GlobalPublicVariable.passageway.setXAxisType("H");
                        } else if (checkedId == R.id.rb_l) {
                            GlobalPublicVariable.passageway.setXAxisType("L");
                        }
                        // The check matters because the type is restored below during the
                        // constructor, before any caller can have set a callback.
                        if (callBack != null) {
                            callBack.xAxisTypeParamChange();
                        }
                    }
                });
        // Restoring runs after the listener is attached, so a change reported here writes the same
        // code back into passageway.
        if (GlobalPublicVariable.passageway.getXAxisType().equals("H")) {//水平声程
            ((RadioButton) rg_param_x_axis_type.
                    findViewById(R.id.rb_h)).setChecked(true);
        } else if (GlobalPublicVariable.passageway.getXAxisType().equals("L")) {//投影
            ((RadioButton) rg_param_x_axis_type.
                    findViewById(R.id.rb_l)).setChecked(true);
        } else {//声程
            ((RadioButton) rg_param_x_axis_type.
                    findViewById(R.id.rb_s)).setChecked(true);
        }
    }

    /********************************************* C A L L   B A C K *************************************************/
    public interface OnCallBack {
        /** 关闭对话框 **/
        void dialogClose();
        /** x轴测量类型参数改变 **/
        void xAxisTypeParamChange();
    }

    public void setCallBack(OnCallBack callBack) {
        this.callBack = callBack;
    }
    /****************************************************************************************************************/
}
