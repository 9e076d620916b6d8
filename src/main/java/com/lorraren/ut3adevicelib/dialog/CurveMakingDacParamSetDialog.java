/*
 * Lets the user enter a workpiece thickness and a surface gain for a DAC curve, and writes them as
 * trimmed strings into the shared GlobalPublicVariable.passageway. Only the confirm button acts.
 * It checks the thickness first, then stores the gain and calls SendGainOrder, then calls the
 * owner's dialogClose and dismisses itself. An empty field keeps its stored value.
 */
package com.lorraren.ut3adevicelib.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorraren.ut3adevicelib.R;
import com.lorraren.ut3adevicelib.common.GlobalPublicVariable;
import com.lorraren.ut3adevicelib.common.ToastTools;

public class CurveMakingDacParamSetDialog extends BaseDialog {
	private Activity activity;
	private Button btn_dialog_dac_curve_define;
	private EditText et_dialog_workpiece_thickness;
	private EditText et_dialog_surface_gain;
	private OnCallBack callBack;
	public CurveMakingDacParamSetDialog(Activity context) {
		super(context, R.style.style_dialog);
		activity = context;
		setContentView(R.layout.dialog_dac_curve_param);
		setCanceledOnTouchOutside(false);
		getWindow().setDimAmount(0.5f);
		setCancelable(false);
		paddings(0);
		initView();
	}

	private void initView(){
		btn_dialog_dac_curve_define = (Button) findViewById(R.id.btn_dialog_dac_curve_define);
		btn_dialog_dac_curve_define.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field keeps the stored thickness. A non-empty value must parse as a
				// number from 6 to 200, for example "5" or "201" shows a toast and keeps the
				// dialog open. Non-numeric text shows the same toast.
				if(!et_dialog_workpiece_thickness.getText().toString().trim().equals("")){
					double thickness;
					try {
						thickness = Double.parseDouble(et_dialog_workpiece_thickness.getText().toString().trim());
					} catch (NumberFormatException e) {
						thickness = -1;
					}
					// This return comes before the gain block, so a rejected thickness also
					// discards any gain typed in the same confirm.
					if(thickness < 6
							|| thickness > 200){
						ToastTools.ShowToast(activity, activity.getString(R.string.workpiece_thickness_err_mag));
						return;
					}
					// The stored value is the trimmed text, not the parsed double, so "6.0" is
					// saved as "6.0" and not as "6".
					GlobalPublicVariable.passageway.setWorkpieceThickness(et_dialog_workpiece_thickness.getText().toString().trim());
				}
				if(!et_dialog_surface_gain.getText().toString().trim().equals("")){
					GlobalPublicVariable.passageway.setSurfaceGain(et_dialog_surface_gain.getText().toString().trim());
					// The gain order goes out only when a gain was entered, and only after the new
					// value is stored.
					GlobalPublicVariable.SendGainOrder();
				}
				callBack.dialogClose();
				dismiss();
			}
		});
		et_dialog_workpiece_thickness = (EditText) findViewById(R.id.et_dialog_workpiece_thickness);
		et_dialog_workpiece_thickness.setSelectAllOnFocus(true);
		et_dialog_surface_gain = (EditText) findViewById(R.id.et_dialog_surface_gain);
		et_dialog_surface_gain.setSelectAllOnFocus(true);
	}
	public interface OnCallBack{
		void dialogClose();
	}
	public void setCallBack(OnCallBack callBack){
		this.callBack = callBack;
	}
}
