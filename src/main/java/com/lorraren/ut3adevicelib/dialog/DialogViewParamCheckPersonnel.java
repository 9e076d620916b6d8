/*
 * Edits the check-personnel text kept in GlobalPublicVariable.passageway. The box opens with the
 * stored text, and each change is passed through GlobalPublicVariable.stringFilter; the box is
 * replaced with the result when the two differ. Confirm stores the trimmed text, calls the
 * callback and closes. Cancel and back both clear GlobalPublicVariable.dialogIsOpen and dismiss
 * without saving.
 */
package com.lorraren.ut3adevicelib.dialog;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.lorraren.ut3adevicelib.R;
import com.lorraren.ut3adevicelib.common.GlobalPublicVariable;

/**
 * @Description: 检验人员设置对话框
 */
public class DialogViewParamCheckPersonnel extends BaseDialog implements View.OnClickListener {

    private EditText et_param_check_personnel;

    private Button btn_dialog_check_personnel_cancel;
    private Button btn_dialog_check_personnel_define;

    /**
     * Null until setCallBack runs; confirm calls it unguarded, so it must be set first.
     */
    private OnCallBack callBack;

    public DialogViewParamCheckPersonnel(Activity context) {
        super(context, R.style.style_dialog);
        setContentView(R.layout.dialog_param_check_personnel);
        setCanceledOnTouchOutside(false);
        Window window = this.getWindow();
        window.setDimAmount(0.5f);
        setCancelable(false);
        paddings(0);//去除上下边距
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like cancel: it clears the open flag, dismisses and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            GlobalPublicVariable.dialogIsOpen = false;
            this.dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化控件
     */
    private void initView() {

        btn_dialog_check_personnel_cancel = (Button) findViewById(R.id.btn_dialog_check_personnel_cancel);
        btn_dialog_check_personnel_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalPublicVariable.dialogIsOpen = false;
                DialogViewParamCheckPersonnel.this.dismiss();
            }
        });
        btn_dialog_check_personnel_define = (Button) findViewById(R.id.btn_dialog_check_personnel_define);
        btn_dialog_check_personnel_define.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No check is made, so an empty or all-space box stores an empty string.
                GlobalPublicVariable.passageway.setCheckPersonnel(et_param_check_personnel.getText().toString().trim());
                // The callback carries no value; the saved text is only in passageway.
                callBack.dialogClose();
                DialogViewParamCheckPersonnel.this.dismiss();

            }
        });
        et_param_check_personnel = (EditText) findViewById(R.id.et_param_check_personnel);
        et_param_check_personnel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the box itself, which holds the same text as s at this point.
                String str = et_param_check_personnel.getText().toString();
                String textStr = GlobalPublicVariable.stringFilter(str.toString());
                // setText below re-enters this watcher; the equality test ends that second pass
                // once the filter returns its input unchanged.
                if (!str.equals(textStr)) {
                    et_param_check_personnel.setText(textStr);
                    // Puts the caret after the last character of the filtered text, so typing
                    // continues at the end.
                    et_param_check_personnel.setSelection(textStr.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Set after the watcher is attached, so the stored text is filtered as well before it is
        // shown.
        et_param_check_personnel.setText(GlobalPublicVariable.passageway.getCheckPersonnel());
        et_param_check_personnel.setSelectAllOnFocus(true);//获得焦点时文本内容全选
    }

    /**
     * Signals only that a save happened.
     */
    public interface OnCallBack {
        void dialogClose();
    }

    public void setCallBack(OnCallBack callBack) {
        this.callBack = callBack;
    }
}
