/*
 * Edits the surface gain stored in GlobalPublicVariable.passageway through a modal dialog. The
 * text box opens holding the current value. On confirm, an empty box stores "0", a number from 0
 * to 20 is stored as the trimmed text, and anything else shows an out-of-range toast and keeps the
 * dialog open. After a save, the stored string is parsed, cut to an int and passed to OnCallBack
 * before the dialog closes. Cancel clears GlobalPublicVariable.dialogIsOpen and dismisses; back
 * only dismisses.
 */
package com.lorraren.ut3adevicelib.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.lorraren.ut3adevicelib.R;
import com.lorraren.ut3adevicelib.common.GlobalPublicVariable;

/**
 * @Description: 表面补偿设置对话框
 */
public class DialogViewParamBiaoMianBuChang extends BaseDialog implements View.OnClickListener {

    /**
     * Looked up after the listeners are attached, which still works because it is read only when
     * confirm is pressed.
     */
    private EditText et_param_biao_mian_bu_chang;

    private Button btn_dialog_biao_mian_bu_chang_cancel;
    private Button btn_dialog_biao_mian_bu_chang_define;

    /**
     * Null until setCallBack runs, and the confirm listener calls it without a check, so it must
     * be set before the dialog is shown.
     */
    private OnCallBack callBack;

    /**
     * The layout must be set before initView looks up its views; outside taps and the cancel path
     * are blocked, and the background is dimmed to half.
     */
    public DialogViewParamBiaoMianBuChang(Activity context) {
        super(context, R.style.style_dialog);
        setContentView(R.layout.dialog_biao_mian_bu_chang);
        setCanceledOnTouchOutside(false);
        Window window = this.getWindow();
        window.setDimAmount(0.5f);
        setCancelable(false);
        paddings(0);//去除上下边距
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key after dismissing, so the key goes no further.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化控件
     */
    private void initView() {

        btn_dialog_biao_mian_bu_chang_cancel = (Button) findViewById(R.id.btn_dialog_biao_mian_bu_chang_cancel);
        btn_dialog_biao_mian_bu_chang_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel saves nothing, only clears the shared open flag and closes.
                GlobalPublicVariable.dialogIsOpen = false;
                DialogViewParamBiaoMianBuChang.this.dismiss();
            }
        });
        btn_dialog_biao_mian_bu_chang_define = (Button) findViewById(R.id.btn_dialog_biao_mian_bu_chang_define);
        btn_dialog_biao_mian_bu_chang_define.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A box of only spaces counts as empty and stores "0".
                if (et_param_biao_mian_bu_chang.getText().toString().trim().equals("")) {
                    GlobalPublicVariable.passageway.setSurfaceGain("0");
                } else {
                    // Text that is not a number is rejected like an out-of-range value; the
                    // bounds 0 and 20 are both allowed.
                    try {
                        if (Double.parseDouble(et_param_biao_mian_bu_chang.getText().toString().trim()) < 0
                                || Double.parseDouble(et_param_biao_mian_bu_chang.getText().toString().trim()) > 20) {
                            showToast(getContext().getString(R.string.out_of_range));
                            return;
                        }
                    } catch (NumberFormatException e) {
                        showToast(getContext().getString(R.string.out_of_range));
                        return;
                    }
                    GlobalPublicVariable.passageway.setSurfaceGain(et_param_biao_mian_bu_chang.getText().toString().trim());
                }
                // The cast drops the fraction: a saved "12.7" is reported as 12, while passageway
                // keeps the text "12.7"; an empty box reports 0.
                callBack.BiaoMianBuChangChange((int) Double.parseDouble(GlobalPublicVariable.passageway.getSurfaceGain()));//表面补偿范围：0~20
                DialogViewParamBiaoMianBuChang.this.dismiss();
            }
        });
        et_param_biao_mian_bu_chang = (EditText) findViewById(R.id.et_param_biao_mian_bu_chang);
        // Prefilled with the stored value, so confirming without edits runs that value through the
        // same range check.
        et_param_biao_mian_bu_chang.setText(GlobalPublicVariable.passageway.getSurfaceGain());
        et_param_biao_mian_bu_chang.setSelectAllOnFocus(true);//获得焦点时文本内容全选
    }

    /**
     * Receives the saved value as a whole number.
     */
    public interface OnCallBack {
        void BiaoMianBuChangChange(int value);
    }

    public void setCallBack(OnCallBack callBack) {
        this.callBack = callBack;
    }
}
