/*
 * Offers the first choice when making a curve: AVG, DAC or cancel. Each button only forwards to
 * the owner's OnCallBack, which decides what to open next. The AVG and DAC buttons leave this
 * dialog open, while cancel and the back key call dialogClose and then dismiss it.
 */
package com.lorraren.ut3adevicelib.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.lorraren.ut3adevicelib.R;

public class CurveMakingSelectTypeDiaolg extends BaseDialog implements View.OnClickListener {
	private Button btn_dialog_curve_making_cancel;
	private Button btn_dialog_avg_curve;
	private Button btn_dialog_dac_curve;
	private OnCallBack callBack;
	public CurveMakingSelectTypeDiaolg(Activity context) {
		super(context,R.style.style_dialog);
		setContentView(R.layout.dialog_curve_making);
		setCanceledOnTouchOutside(false);
		getWindow().setDimAmount(0.5f);
		setCancelable(false);
		paddings(0);
		initView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The dialog is not cancelable, so this override is what lets the back key close it, in
		// the same way as the cancel button.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			callBack.dialogClose();
			dismiss();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private void initView(){
		btn_dialog_curve_making_cancel = (Button) findViewById(R.id.btn_dialog_curve_making_cancel);
		btn_dialog_curve_making_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.dialogClose();
				dismiss();
			}
		});
		btn_dialog_avg_curve = (Button) findViewById(R.id.btn_dialog_avg_curve);
		btn_dialog_avg_curve.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.AvgCallback();
			}
		});
		btn_dialog_dac_curve = (Button) findViewById(R.id.btn_dialog_dac_curve);
		btn_dialog_dac_curve.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.DacCallback();
			}
		});
	}
	public interface OnCallBack
	{
		void AvgCallback();
		void DacCallback();
		void dialogClose();
	}
	public void setCallBack(OnCallBack callBack) {
		this.callBack = callBack;
	}
}
