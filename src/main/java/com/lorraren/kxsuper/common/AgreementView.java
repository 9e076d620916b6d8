package com.lorraren.kxsuper.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;

/**
 * The box to tick for the privacy policy and the user agreement before logging in or registering.
 */
public class AgreementView extends LinearLayout {
    private final CheckBox checkBox;

    /**
     * The box is made in code rather than inflated, so a layout needs only this view. It starts
     * unticked.
     */
    public AgreementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        checkBox = new CheckBox(context);
        checkBox.setText("我已阅读并同意《隐私政策》和《用户协议》");
        addView(checkBox);
    }

    public boolean isCheck() {
        return checkBox.isChecked();
    }

    public void setCheck(boolean check) {
        checkBox.setChecked(check);
    }
}
