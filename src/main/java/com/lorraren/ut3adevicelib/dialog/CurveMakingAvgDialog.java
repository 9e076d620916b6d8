/*
 * Collects the settings for an AVG curve: a reference type picked in a radio group, plus a hole
 * diameter for the reference types that use one. Each choice goes straight into the shared
 * GlobalPublicVariable.curveInfo as the user picks it. The start button fills in the diameter and
 * curve type, then asks the owner through OnCallBack to begin collecting points and to close. The
 * dialog never dismisses itself: the back key, cancel and start all leave closing to dialogClose,
 * so setCallBack must be called before the dialog is shown.
 */
package com.lorraren.ut3adevicelib.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorraren.ut3adevicelib.R;
import com.lorraren.ut3adevicelib.common.GlobalPublicVariable;

public class CurveMakingAvgDialog extends BaseDialog {
	private Button btn_dialog_avg_curve_cancel;
	private Button btn_dialog_start_collect_point;
	private RadioGroup rg_reference_type;
	private LinearLayout ll_hole_diameter;
	private TextView tv_dialog_hole_diameter;
	private OnCallBack callBack;
	public CurveMakingAvgDialog(Activity context) {
		super(context,R.style.style_dialog);
		setContentView(R.layout.dialog_avg_curve_param);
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
		btn_dialog_avg_curve_cancel = (Button) findViewById(R.id.btn_dialog_avg_curve_cancel);
		btn_dialog_avg_curve_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.dialogClose();
			}
		});
		ll_hole_diameter = (LinearLayout) findViewById(R.id.ll_hole_diameter);
		tv_dialog_hole_diameter = (TextView) findViewById(R.id.tv_dialog_hole_diameter);
		rg_reference_type = (RadioGroup) findViewById(R.id.rg_reference_type);
		// Resets the shared reference type to 0 each time the dialog is built, the same value the
		// listener below sets for the flat-bottom hole, so a type left over from an earlier curve
		// is not kept before the user picks one.
		GlobalPublicVariable.curveInfo.setReferenceType(0);
		rg_reference_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Reference types: flat-bottom hole 0, flat bottom 1, long transverse hole 2, any
				// other id -1. Only the flat bottom hides the diameter row, and INVISIBLE keeps
				// the row's space in the layout.
				if(checkedId == R.id.rb_flat_bottom_hole){
					ll_hole_diameter.setVisibility(View.VISIBLE);
					GlobalPublicVariable.curveInfo.setReferenceType(0);
				}else if(checkedId == R.id.rb_flat_bottom){
					ll_hole_diameter.setVisibility(View.INVISIBLE);
					GlobalPublicVariable.curveInfo.setReferenceType(1);
				}else if(checkedId == R.id.rb_long_transverse_hole){
					ll_hole_diameter.setVisibility(View.VISIBLE);
					GlobalPublicVariable.curveInfo.setReferenceType(2);
				}else{
					ll_hole_diameter.setVisibility(View.VISIBLE);
					GlobalPublicVariable.curveInfo.setReferenceType(-1);
				}
				
			}
		});
		btn_dialog_start_collect_point = (Button) findViewById(R.id.btn_dialog_start_collect_point);
		btn_dialog_start_collect_point.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row's visibility stands in for the reference type here. A flat bottom stores
				// "0" as both diameter and contrast value; every other type copies the same
				// trimmed diameter text into both.
				if(ll_hole_diameter.getVisibility() == View.VISIBLE){
					GlobalPublicVariable.curveInfo.setHoleDiameter(tv_dialog_hole_diameter.getText().toString().trim());
					GlobalPublicVariable.curveInfo.setContrastCurveValue(tv_dialog_hole_diameter.getText().toString().trim());
				}else{
					GlobalPublicVariable.curveInfo.setHoleDiameter("0");
					GlobalPublicVariable.curveInfo.setContrastCurveValue("0");
				}
				GlobalPublicVariable.curveInfo.setCurveType("AVG");
				// Collection is requested before the close callback runs.
				callBack.StartCollectPoint();
				callBack.dialogClose();
			}
		});
		

	}
	public interface OnCallBack{
		void StartCollectPoint();
		void dialogClose();
	}
	public void setCallBack(OnCallBack callBack) {
		this.callBack = callBack;
	}
}
