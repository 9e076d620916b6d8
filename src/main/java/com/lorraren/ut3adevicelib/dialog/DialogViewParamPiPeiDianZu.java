/*
 * Lets the user choose the matching resistance of the current passageway among 300, 200, 150, 500
 * and infinity. The choice is passed to the callback as the localized label string, the form the
 * initial match expects. The initial selection is found by comparing the stored value against
 * those labels. The confirm button and Back only call dialogClose, leaving dismissal to the
 * callback owner.
 */
package com.lorraren.ut3adevicelib.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.lorraren.ut3adevicelib.R;
import com.lorraren.ut3adevicelib.common.ByteUtil;
import com.lorraren.ut3adevicelib.common.GlobalPublicVariable;
import com.lorraren.ut3adevicelib.common.RadioGroupPlus;

public class DialogViewParamPiPeiDianZu extends BaseDialog implements View.OnClickListener {
    private Button btn_dialog_pipeidianzu_define;
    private RadioGroupPlus rg_param_PiPeiDianZu;

    private OnCallBack callBack;

    /**
     * initView runs here, so the selection reflects the passageway value at construction time.
     */
    public DialogViewParamPiPeiDianZu(Activity activity) {
        super(activity, R.style.style_dialog);
        setContentView(R.layout.dialog_param_pipeidianzu);
        this.setCanceledOnTouchOutside(false);
        getWindow().setDimAmount(0.5f);//设置空白区域透明
        setCancelable(false);
        paddings(0);
        initView();
    }

    /**
     * Back is consumed and forwarded to the callback only; the dialog is not dismissed here.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                callBack.dialogClose();
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View view) {
        // Confirm stores nothing, since each radio change has already been reported; it only asks
        // the callback to close.
        if (view.getId() == R.id.btn_dialog_pipeidianzu_define) {
            callBack.dialogClose();
        }
    }

    private void initView() {
        btn_dialog_pipeidianzu_define = findViewById(R.id.btn_dialog_pipeidianzu_define);
        btn_dialog_pipeidianzu_define.setOnClickListener(this);
        rg_param_PiPeiDianZu = findViewById(R.id.rg_param_PiPeiDianZu);
        rg_param_PiPeiDianZu.setOnCheckedChangeListener(new RadioGroupPlus.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroupPlus radioGroupPlus, int i) {
                // Stays empty if the id matches none of the five buttons, so the callback then
                // receives an empty string.
                String str = "";
                if (i == R.id.rb_r300) {
                    str = getContext().getString(R.string.r_300);
                    bytes = ByteUtil.int2Bytes3(0);
                } else if (i == R.id.rb_infinity) {
                    str = getContext().getString(R.string.infinity);
                    bytes = ByteUtil.int2Bytes3(1);
                } else if (i == R.id.rb_r200) {
                    str = getContext().getString(R.string.r_200);
                    bytes = ByteUtil.int2Bytes3(0);
                } else if (i == R.id.rb_r150) {
                    str = getContext().getString(R.string.r_150);
                    bytes = ByteUtil.int2Bytes3(3);
                } else if (i == R.id.rb_r500) {
                    str = getContext().getString(R.string.r_500);
                    bytes = ByteUtil.int2Bytes3(1);
                }
                // callBack is null while the constructor runs, because setCallBack can only be
                // called after construction, so if the group reports the initial check, it is
                // dropped here.
                if (callBack != null)
                    callBack.piPeiDianZuParamChange(str);
            }
        });
        // Matching compares with localized strings, so a value saved under another language falls
        // through to 300.
        if (GlobalPublicVariable.passageway.getPiPeiDianZu().equals(getContext().getString(R.string.r_300))) {
            RadioButton rb_positive_detection = rg_param_PiPeiDianZu.findViewById(R.id.rb_r300);
            rb_positive_detection.setChecked(true);
        } else if (GlobalPublicVariable.passageway.getPiPeiDianZu().equals(getContext().getString(R.string.infinity))) {
            RadioButton rb_negative_detection = rg_param_PiPeiDianZu.findViewById(R.id.rb_infinity);
            rb_negative_detection.setChecked(true);
        } else if (GlobalPublicVariable.passageway.getPiPeiDianZu().equals(getContext().getString(R.string.r_200))) {
            RadioButton rb_full_detection = rg_param_PiPeiDianZu.findViewById(R.id.rb_r200);
            rb_full_detection.setChecked(true);
        } else if (GlobalPublicVariable.passageway.getPiPeiDianZu().equals(getContext().getString(R.string.r_150))) {
            RadioButton rb_radio_frequency = rg_param_PiPeiDianZu.findViewById(R.id.rb_r150);
            rb_radio_frequency.setChecked(true);
        } else if (GlobalPublicVariable.passageway.getPiPeiDianZu().equals(getContext().getString(R.string.r_500))) {
            RadioButton rb_r500 = rg_param_PiPeiDianZu.findViewById(R.id.rb_r500);
            rb_r500.setChecked(true);
        } else {
            RadioButton rb_radio_frequency = rg_param_PiPeiDianZu.findViewById(R.id.rb_r300);
            rb_radio_frequency.setChecked(true);
        }
    }

    /**
     * Replaced by each matched selection's int2Bytes3 encoding; the field initializer creates it
     * before the constructor body runs.
     */
    private byte[] bytes = new byte[3];

    public void setCallBack(OnCallBack callBack) {
        this.callBack = callBack;
    }

    public interface OnCallBack {
        // 更改匹配电阻参数
        void piPeiDianZuParamChange(String value);

        void dialogClose();
    }
}
