/*
 * Selects the alarm function for the current channel and writes it to the shared
 * GlobalPublicVariable.passageway as soon as a radio button is checked. When built, the dialog
 * checks the button that matches the stored value. After that, the confirm button and the back key
 * only call the owner's dialogClose. No step undoes a change already stored, and the dialog does
 * not dismiss itself.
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

public class DialogAlarmFun extends BaseDialog implements View.OnClickListener {
	private Button btn_dialog_alarm_fun_define;
	private RadioButton rb_gate_alarm;
	private RadioButton rb_curve_alarm;
	private RadioButton rb_close;
	private RadioButton rb_relative_none;
	private RadioGroupPlus rg_param_alarm_fun;
	private OnCallBack callBack;
	
	public DialogAlarmFun(Activity context) {
		super(context, R.style.style_dialog);
		setContentView(R.layout.dialog_alarm_fun);
		setCanceledOnTouchOutside(false);
		getWindow().setDimAmount(0.5f);
		setCancelable(false);
		paddings(0);
		initView();
	}
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key and calls only dialogClose. Because the dialog is not cancelable,
		// closing it is up to the owner.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			callBack.dialogClose();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private void initView(){
		btn_dialog_alarm_fun_define = (Button) findViewById(R.id.btn_dialog_alarm_fun_define);
		btn_dialog_alarm_fun_define.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.dialogClose();
			}
		});
		rg_param_alarm_fun = (RadioGroupPlus) findViewById(R.id.rg_param_alarm_fun);
		rb_gate_alarm = (RadioButton) findViewById(R.id.rb_gate_alarm);
		rb_curve_alarm = (RadioButton) findViewById(R.id.rb_curve_alarm);
		rb_close = (RadioButton) findViewById(R.id.rb_close);
		rb_relative_none = (RadioButton) findViewById(R.id.rb_relative_none);
		GlobalPublicVariable.passageway.getProbeShapeType();
		rg_param_alarm_fun.setOnCheckedChangeListener(new RadioGroupPlus.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroupPlus group, int checkedId) {
				// Codes: gate alarm 1, curve alarm 2, the close button or any other id 0.
				if(checkedId == R.id.rb_gate_alarm){
					GlobalPublicVariable.passageway.setAlarmFunction(1);
				}else if(checkedId == R.id.rb_curve_alarm){
					GlobalPublicVariable.passageway.setAlarmFunction(2);
				}else if(checkedId == R.id.rb_close){
					GlobalPublicVariable.passageway.setAlarmFunction(0);
				}else{
					GlobalPublicVariable.passageway.setAlarmFunction(0);
				}
			}
		});
		// Restores the selection from the stored code. A code of 0, or any code other than 1 or 2,
		// checks the close button.
		if(GlobalPublicVariable.passageway.getAlarmFunction() == 0){
			((RadioButton)rb_close.findViewById(R.id.rb_close)).setChecked(true);
		}else if(GlobalPublicVariable.passageway.getAlarmFunction() == 1){
			((RadioButton)rb_gate_alarm.findViewById(R.id.rb_gate_alarm)).setChecked(true);
		}else if(GlobalPublicVariable.passageway.getAlarmFunction() == 2){
			((RadioButton)rb_curve_alarm.findViewById(R.id.rb_curve_alarm)).setChecked(true);
		}else{
			((RadioButton)rb_close.findViewById(R.id.rb_close)).setChecked(true);
		}
	}
	public interface OnCallBack{
		void dialogClose();
	}
	public void setCallBack(OnCallBack callBack) {
		this.callBack = callBack;
	}
}
