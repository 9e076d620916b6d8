/*
 * Chooses how amplitude is shown and writes the choice into the shared
 * GlobalPublicVariable.passageway, as a code from 1 to 5, as soon as a radio button is checked.
 * Which options appear depends on the probe shape type and on whether
 * GlobalPublicVariable.curveCollectPoints holds any points. The stored code is restored into the
 * group after the listener is attached. The confirm button and the back key only call the owner's
 * dialogClose, so nothing is rolled back and the dialog does not dismiss itself.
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

public class DialogViewParamAmplitudeShowType extends BaseDialog implements View.OnClickListener {
	private Button btn_dialog_amplitude_show_type_define;
	private RadioButton rb_percentage;
	private RadioButton rb_relative_gate;
	private RadioButton rb_relative_curve;
	private RadioButton rb_Φ_value;
	private RadioButton rb_Φ_4;
	private RadioButton rb_relative_none;
	private RadioGroupPlus rg_param_amplitude_show_type;
	private OnCallBack callBack;

	public DialogViewParamAmplitudeShowType(Activity context) {
		super(context,R.style.style_dialog);
		setContentView(R.layout.dialog_amplitude_show_type);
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
		btn_dialog_amplitude_show_type_define = (Button) findViewById(R.id.btn_dialog_amplitude_show_type_define);
		btn_dialog_amplitude_show_type_define.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.dialogClose();
			}
		});
		rg_param_amplitude_show_type = (RadioGroupPlus) findViewById(R.id.rg_param_amplitude_show_type);
		rb_percentage = (RadioButton) findViewById(R.id.rb_percentage);
		rb_relative_gate = (RadioButton) findViewById(R.id.rb_relative_gate);
		rb_relative_curve = (RadioButton) findViewById(R.id.rb_relative_curve);
		rb_Φ_value = (RadioButton) findViewById(R.id.rb_Φ_value);
		rb_Φ_4 = (RadioButton) findViewById(R.id.rb_Φ_4);
		rb_relative_none = (RadioButton) findViewById(R.id.rb_relative_none);
		int probeShapeType = GlobalPublicVariable.passageway.getProbeShapeType();
		// Shape type 0 removes the relative-curve and none options and shows the two Φ options
		// only once at least one curve point exists. Any other shape type hides both Φ options and
		// shows relative-curve only when points exist.
		if(probeShapeType == 0){
			rb_relative_curve.setVisibility(View.GONE);
			rb_relative_none.setVisibility(View.GONE);
			if(GlobalPublicVariable.curveCollectPoints.size() > 0){
				rb_Φ_value.setVisibility(View.VISIBLE);
				rb_Φ_4.setVisibility(View.VISIBLE);
			}else{
				rb_Φ_value.setVisibility(View.GONE);
				rb_Φ_4.setVisibility(View.GONE);
			}
		}else{
			if(GlobalPublicVariable.curveCollectPoints.size() > 0){
				rb_relative_curve.setVisibility(View.VISIBLE);
				// INVISIBLE, unlike GONE, hides the none option but keeps its space in the layout.
				rb_relative_none.setVisibility(View.INVISIBLE);
			}else{
				rb_relative_curve.setVisibility(View.GONE);
				rb_relative_none.setVisibility(View.GONE);
			}
			
			rb_Φ_value.setVisibility(View.GONE);
			rb_Φ_4.setVisibility(View.GONE);
		}
		rg_param_amplitude_show_type.setOnCheckedChangeListener(new RadioGroupPlus.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroupPlus group, int checkedId) {
				// Codes: percentage 1, relative to gate 2, relative to curve 3, rb_Φ_value 4,
				// rb_Φ_4 5. The none option and any other id set no code, so the previous value
				// stays.
				if(checkedId == R.id.rb_percentage){
					GlobalPublicVariable.passageway.setAmplitudeShowType(1);
				}else if(checkedId == R.id.rb_relative_gate){
					GlobalPublicVariable.passageway.setAmplitudeShowType(2);
				}else if(checkedId == R.id.rb_relative_curve){
					GlobalPublicVariable.passageway.setAmplitudeShowType(3);
				}else if(checkedId == R.id.rb_Φ_value){
					GlobalPublicVariable.passageway.setAmplitudeShowType(4);
				}else if(checkedId == R.id.rb_Φ_4){
					GlobalPublicVariable.passageway.setAmplitudeShowType(5);
				}
			}
		});
		// Restores the selection from the stored code and falls back to percentage for any code
		// outside 1 to 5. This step does not consult the visibility set above, so a stored 3, 4 or
		// 5 can check a button that is currently hidden.
		if(GlobalPublicVariable.passageway.getAmplitudeShowType() == 1){
			((RadioButton)rg_param_amplitude_show_type.findViewById(R.id.rb_percentage)).setChecked(true);
		}else if(GlobalPublicVariable.passageway.getAmplitudeShowType() == 2){
			((RadioButton)rg_param_amplitude_show_type.findViewById(R.id.rb_relative_gate)).setChecked(true);
		}else if(GlobalPublicVariable.passageway.getAmplitudeShowType() == 3){
			((RadioButton)rg_param_amplitude_show_type.findViewById(R.id.rb_relative_curve)).setChecked(true);
		}else if(GlobalPublicVariable.passageway.getAmplitudeShowType() == 4){
			((RadioButton)rg_param_amplitude_show_type.findViewById(R.id.rb_Φ_value)).setChecked(true);
		}else if(GlobalPublicVariable.passageway.getAmplitudeShowType() == 5){
			((RadioButton)rg_param_amplitude_show_type.findViewById(R.id.rb_Φ_4)).setChecked(true);
		}else{
			((RadioButton)rg_param_amplitude_show_type.findViewById(R.id.rb_percentage)).setChecked(true);
		}
	}
	public interface OnCallBack{
		void dialogClose();
	}
	public void setCallBack(OnCallBack callBack) {
		this.callBack = callBack;
	}
}
