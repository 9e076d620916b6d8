/*
 * Dialog with a title, content, two buttons and a container, fl_content, for custom layouts. Each
 * button calls the optional Callback and then dismisses; Enter and Back call the Callback too. The
 * constructor ends by showing the dialog centred, so a subclass configures it after super returns,
 * while it is already visible. Setters return this for chaining.
 */
package com.lorraren.pcmcomlib.libcore;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.lorraren.pcmbaselib.R;

public class BaseConfirmDialog extends BaseDialog {

    /**
     * Public so callers and subclasses can reach the views; AppEditMenuDialog finds its input
     * inside fl_content.
     */
    public TextView tv_confirm;
    public TextView tv_cancel;
    public TextView tv_title;
    public TextView tv_content;
    public FrameLayout fl_content;

    private Callback mCallback;

    public BaseConfirmDialog(Activity activity) {
        super(activity, R.style.style_dialog);
        setContentView(R.layout.lib_dialog_dialog_confirm);

        fl_content = findViewById(R.id.fl_content);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback is allowed; the dialog is dismissed either way, after the
                // callback has run.
                if (mCallback != null) {
                    mCallback.onClickConfirm();
                }
                dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onClickCancel();
                }
                dismiss();
            }
        });
        showCenter();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        LogUtils.e("lcy:keyCode" + keyCode);

        // 66 is KEYCODE_ENTER and 4 is KEYCODE_BACK. Unlike the button clicks, these do not
        // dismiss the dialog. Passing the key on to super keeps the default handling, so Back
        // still closes it.
        if (keyCode == 66) {
            if (mCallback != null) {
                mCallback.onClickConfirm();
            }
        }else if (keyCode==4){
            if (mCallback != null) {
                mCallback.onClickCancel();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public BaseConfirmDialog setCustomView(int layoutId) {
        // Clears the container first so only the latest layout stays; inflate attaches it directly
        // to fl_content.
        fl_content.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, fl_content, true);
        return this;
    }

    /**
     * Replaces any earlier callback; with null the buttons only dismiss.
     */
    public BaseConfirmDialog setCallback(Callback callback) {
        mCallback = callback;
        return this;
    }


    public BaseConfirmDialog setTextContent(String content) {
        // Null or empty content hides the view with GONE, so it takes no space.
        if (TextUtils.isEmpty(content)) {
            tv_content.setVisibility(View.GONE);
        } else {
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(content);
        }
        return this;
    }

    public BaseConfirmDialog setTextTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            tv_title.setVisibility(View.GONE);
        } else {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        }
        return this;
    }

    public void setCancelTv(boolean isShow){
        // INVISIBLE keeps the button's space in the layout, unlike the GONE used for the title and
        // content.
        tv_cancel.setVisibility(isShow? View.VISIBLE: View.INVISIBLE);
    }


    public interface Callback {
        public void onClickConfirm();

        public void onClickCancel();
    }

}
