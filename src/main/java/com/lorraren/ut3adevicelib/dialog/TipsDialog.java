/*
 * Shows a given message in a modal box that closes only through its close button or the back key.
 * The text is passed at construction and shown once; there is no callback, so the caller is not
 * told when it closes.
 */
package com.lorraren.ut3adevicelib.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorraren.ut3adevicelib.R;

public class TipsDialog extends BaseDialog {

    private Button btn_tips_dialog_close;                  //关闭按钮
    private TextView tv_tips_msg;                          //提示文字

    /**
     * Must be assigned before initView, which copies it into the label once.
     */
    private String message = "";

    public TipsDialog(Activity activity, String msg) {
        super(activity, R.style.style_dialog);
        setContentView(R.layout.dialog_tips);
        setCanceledOnTouchOutside(false);
        getWindow().setDimAmount(0.5f);
        setCancelable(false);
        // Outside taps and cancel are off, so the two dismiss calls below are the only exits; the
        // 24 padding applies on both sides.
        paddingRight(24);
        paddingLeft(24);

        message = msg;

        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses directly, since setCancelable(false) stops the default back handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        tv_tips_msg = (TextView) findViewById(R.id.tv_tips_msg);
        tv_tips_msg.setText(message);

        btn_tips_dialog_close = (Button) findViewById(R.id.btn_tips_dialog_close);
        btn_tips_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
