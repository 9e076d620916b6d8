/*
 * Shows a message with No and Yes buttons and an optional close icon, and passes the user's choice
 * to an OnCallBack the caller registers. Both constructors set up a modal window (50% dim, 24 side
 * padding) and then call initView, which reads the message and the close flag, so both fields must
 * be set first. The back key and the close icon clear GlobalPublicVariable.dialogIsOpen before
 * dismissing. Yes and No instead call the callback and then dismiss.
 */
package com.lorraren.ut3adevicelib.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraren.ut3adevicelib.R;
import com.lorraren.ut3adevicelib.common.GlobalPublicVariable;

/**
 * 需要用户确认的对话框，提供是、否两个选项按钮
 */
public class ConfirmDialog extends BaseDialog {
    private TextView tv_tips_msg;
    private String message = "";
    private Button btn_tips_dialog_no;
    private Button btn_tips_dialog_yes;
    private OnCallBack callBack;
    private ImageView img_dialog_tips_close;
    private boolean isShowCloseBtn = false;

    /**
     * Without the flag the close icon stays hidden, since isShowCloseBtn keeps its false default.
     */
    public ConfirmDialog(Activity mActivity, String msg) {
        super(mActivity, R.style.style_dialog);
        setContentView(R.layout.dialog_confirm);
        setCanceledOnTouchOutside(false);
        getWindow().setDimAmount(0.5f);
        setCancelable(false);
        paddingRight(24);
        paddingLeft(24);
        this.message = msg;
        initView();
    }

    public ConfirmDialog(Activity mActivity, String msg, boolean isShowClose) {
        super(mActivity, R.style.style_dialog);
        setContentView(R.layout.dialog_confirm);
        isShowCloseBtn = isShowClose;
        setCanceledOnTouchOutside(false);
        getWindow().setDimAmount(0.5f);
        setCancelable(false);
        paddingRight(24);
        paddingLeft(24);
        this.message = msg;
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed here and closes the dialog without calling any callback method.
            GlobalPublicVariable.dialogIsOpen = false;
            this.dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        img_dialog_tips_close = (ImageView) findViewById(R.id.img_dialog_tips_close);
        img_dialog_tips_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalPublicVariable.dialogIsOpen = false;
                ConfirmDialog.this.dismiss();
            }
        });
        // The icon's visibility is set once here; no member changes it after construction.
        if (isShowCloseBtn) img_dialog_tips_close.setVisibility(View.VISIBLE);
        else img_dialog_tips_close.setVisibility(View.GONE);

        tv_tips_msg = (TextView) findViewById(R.id.tv_tips_msg);
        tv_tips_msg.setText(message);

        //No
        btn_tips_dialog_no = (Button) findViewById(R.id.btn_tips_dialog_no);
        btn_tips_dialog_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setCallBack must be called before the user can press No or Yes, as both handlers
                // call the callback unconditionally.
                callBack.ClickNo();
                ConfirmDialog.this.dismiss();
            }
        });

        //Submit
        btn_tips_dialog_yes = (Button) findViewById(R.id.btn_tips_dialog_yes);
        btn_tips_dialog_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it executes while the dialog is still
                // showing.
                callBack.ClickYes();
                ConfirmDialog.this.dismiss();
            }
        });
    }

    public void setCallBack(OnCallBack callBack) {
        this.callBack = callBack;
    }

    public interface OnCallBack {
        void ClickNo();
        void ClickYes();
        void Close();
    }
}
