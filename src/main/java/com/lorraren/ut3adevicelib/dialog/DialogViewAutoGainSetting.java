/*
 * Edits the automatic gain target stored in the shared GlobalPublicVariable.passageway. The field
 * opens showing the stored value. On confirm, an empty field resets the target to 80, a number
 * from 20 to 80 replaces it, and a number outside that range shows an out-of-range toast. Confirm
 * always notifies the owner through autoGainSettingValueChange and dialogClose. Cancel and the
 * back key only call dialogClose, and the dialog never dismisses itself.
 */
package com.lorraren.ut3adevicelib.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorraren.ut3adevicelib.R;
import com.lorraren.ut3adevicelib.common.GlobalPublicVariable;

public class DialogViewAutoGainSetting extends BaseDialog {
	private Button btn_dialog_auto_gain_setting_cancel;
	private Button btn_dialog_auto_gain_setting_define;
	private EditText et_param_auto_gain_value;
	private OnCallBack callBack;
	public DialogViewAutoGainSetting(Activity context) {
		super(context,R.style.style_dialog);
		setContentView(R.layout.dialog_param_auto_gain_setting);
		setCanceledOnTouchOutside(false);
		getWindow().setDimAmount(0.5f);
		setCancelable(false);
		paddings(0);
		initView();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			callBack.dialogClose();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private void initView(){
		et_param_auto_gain_value = (EditText) findViewById(R.id.et_param_auto_gain_value);
		et_param_auto_gain_value.setText(String.valueOf(GlobalPublicVariable.passageway.getAutoGainSettingValue()));
		// Selecting all text on focus lets a typed value replace the shown one without clearing
		// the field first.
		et_param_auto_gain_value.setSelectAllOnFocus(true);
		btn_dialog_auto_gain_setting_cancel = (Button) findViewById(R.id.btn_dialog_auto_gain_setting_cancel);
		btn_dialog_auto_gain_setting_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.dialogClose();
			}
		});
		btn_dialog_auto_gain_setting_define = (Button) findViewById(R.id.btn_dialog_auto_gain_setting_define);
		btn_dialog_auto_gain_setting_define.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Examples: "" stores 80; "45.9" passes the check and stores 45; "90" shows the
				// toast and keeps the old value.
				if(et_param_auto_gain_value.getText().toString().trim().equals("")){
					GlobalPublicVariable.passageway.setAutoGainSettingValue(80);
				}else{
					// The range check uses a double, and storage keeps that value truncated to an
					// integer. An out-of-range value keeps
					// the old setting, yet the change callback and close below still run.
					double autoGainSettingValue = Double.parseDouble(et_param_auto_gain_value.getText().toString().trim());
					if(autoGainSettingValue < 20 || autoGainSettingValue > 80){
						showToast(getContext().getString(R.string.out_of_range));
					}else{
						GlobalPublicVariable.passageway.setAutoGainSettingValue((int) autoGainSettingValue);
					}
				}
				// Both callbacks run on every confirm, including after the out-of-range toast.
				callBack.autoGainSettingValueChange();
				callBack.dialogClose();
			}
		});
	}
	public interface OnCallBack{
		void autoGainSettingValueChange();
		void dialogClose();
	}
	public void setCallBack(OnCallBack callBack) {
		this.callBack = callBack;
	}
}
