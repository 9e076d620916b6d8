/*
 * Edits three curve settings in GlobalPublicVariable.curveInfo, whose meaning depends on
 * curveInfo's curve type. For type "AVG", the boxes hold three contrast-curve values in mm: empty
 * means "0", and anything above 10 is refused. For any other type, they hold the evaluation,
 * quantitative and scrap lines in dB, each from -90 to 90. Empty or sign-only boxes get a default
 * picked from the passageway's workpiece thickness. Confirm runs onClick, which checks and saves
 * the boxes in order, stops at the first bad one with a toast, and otherwise calls the callback
 * and dismisses. Cancel and back clear GlobalPublicVariable.dialogIsOpen and dismiss.
 */
package com.lorraren.ut3adevicelib.dialog;

import android.app.Activity;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorraren.ut3adevicelib.R;
import com.lorraren.ut3adevicelib.common.GlobalPublicVariable;

/**
 * @Description: 对比曲线参数设置对话框
 */
public class DialogViewParamContrastCurveParam extends BaseDialog implements View.OnClickListener {

    /**
     * Range hint shown only for the dB lines; initView hides it in AVG mode.
     */
    private TextView tv_dav_range;
    /**
     * Box 1, 2 and 3 map to the contrast values 0, 1, 2 in AVG mode, or to the evaluation,
     * quantitative and scrap lines otherwise.
     */
    private EditText et_dialog_contrast_curve_param1;
    private EditText et_dialog_contrast_curve_param2;
    private EditText et_dialog_contrast_curve_param3;

    /**
     * Labels and units are rewritten in initView to fit the curve type.
     */
    private TextView tv_dialog_contrast_curve_param1_tips;
    private TextView tv_dialog_contrast_curve_param2_tips;
    private TextView tv_dialog_contrast_curve_param3_tips;

    private TextView tv_dialog_contrast_curve_param1_unit;
    private TextView tv_dialog_contrast_curve_param2_unit;
    private TextView tv_dialog_contrast_curve_param3_unit;

    private Button btn_dialog_contrast_curve_cancel;
    private Button btn_dialog_contrast_curve_define;

    /**
     * Called only after all three boxes are saved; onClick calls it unguarded, so setCallBack must
     * run before confirm.
     */
    private OnCallBack callBack;

    public DialogViewParamContrastCurveParam(Activity context) {
        super(context, R.style.style_dialog);
        setContentView(R.layout.dialog_contrast_curve_param);
        setCanceledOnTouchOutside(false);
        Window window = this.getWindow();
        window.setDimAmount(0.5f);
        setCancelable(false);
        paddings(0);//去除上下边距
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does the same as cancel: it clears the open flag, dismisses and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            GlobalPublicVariable.dialogIsOpen = false;
            this.dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        // Only the confirm button is handled; any other view routed here is ignored and the dialog
        // stays open.
        if (view.getId() == R.id.btn_dialog_contrast_curve_define) {
            // The curve type is read again at click time, so it has to match the type that set the
            // labels in initView.
            if (GlobalPublicVariable.curveInfo.getCurveType().equals("AVG")) {
                // Each box is written to curveInfo as soon as it passes, so if a later box is
                // refused, the earlier ones stay changed even though the dialog stays open.
                if (et_dialog_contrast_curve_param1.getText().toString().trim().equals("")) {
                    GlobalPublicVariable.curveInfo.setContrastCurveValue("0");
                } else {
                    // Only values above 10 are refused: "12" shows the toast and returns before
                    // box 2 is read, while "10" is saved.
                    if (Double.parseDouble(et_dialog_contrast_curve_param1.getText().toString().trim()) > 10) {
                        showToast(getContext().getString(R.string.out_of_range));
                        return;
                    }
                    GlobalPublicVariable.curveInfo.setContrastCurveValue(et_dialog_contrast_curve_param1.getText().toString().trim());
                }
                if (et_dialog_contrast_curve_param2.getText().toString().trim().equals("")) {
                    GlobalPublicVariable.curveInfo.setContrastCurveValue1("0");
                } else {
                    // Refusing box 2 leaves the new contrast value from box 1 already stored.
                    if (Double.parseDouble(et_dialog_contrast_curve_param2.getText().toString().trim()) > 10) {
                        showToast(getContext().getString(R.string.out_of_range));
                        return;
                    }
                    GlobalPublicVariable.curveInfo.setContrastCurveValue1(et_dialog_contrast_curve_param2.getText().toString().trim());
                }
                if (et_dialog_contrast_curve_param3.getText().toString().trim().equals("")) {
                    GlobalPublicVariable.curveInfo.setContrastCurveValue2("0");
                } else {
                    if (Double.parseDouble(et_dialog_contrast_curve_param3.getText().toString().trim()) > 10) {
                        showToast(getContext().getString(R.string.out_of_range));
                        return;
                    }
                    GlobalPublicVariable.curveInfo.setContrastCurveValue2(et_dialog_contrast_curve_param3.getText().toString().trim());
                }
            } else {
                //评定线
                if (et_dialog_contrast_curve_param1.getText().toString().trim().equals("")
                        || et_dialog_contrast_curve_param1.getText().toString().trim().equals("-")
                        || et_dialog_contrast_curve_param1.getText().toString().trim().equals("+")) {

                    // Default by workpiece thickness t, which is parsed again for each test: 6 ≤ t
                    // < 40 gives -18, 40 ≤ t < 100 gives -14, and anything else, including t below
                    // 6, gives -10. For example, t = 25 stores -18.
                    if (Double.parseDouble(GlobalPublicVariable.passageway.getWorkpieceThickness()) >= 6
                            && Double.parseDouble(GlobalPublicVariable.passageway.getWorkpieceThickness()) < 40) {
                        GlobalPublicVariable.curveInfo.setEvaluationLine(-18);
                    } else if (Double.parseDouble(GlobalPublicVariable.passageway.getWorkpieceThickness()) >= 40
                            && Double.parseDouble(GlobalPublicVariable.passageway.getWorkpieceThickness()) < 100) {
                        GlobalPublicVariable.curveInfo.setEvaluationLine(-14);
                    } else {
                        GlobalPublicVariable.curveInfo.setEvaluationLine(-10);
                    }
                } else if (Double.parseDouble(et_dialog_contrast_curve_param1.getText().toString().trim()) < -90
                        || Double.parseDouble(et_dialog_contrast_curve_param1.getText().toString().trim()) > 90) {
                    // The bounds -90 and 90 pass; -91 shows the toast, and since this is the first
                    // box here, nothing has been written yet.
                    showToast(getContext().getString(R.string.out_of_range));
                    return;
                } else {
                    // A leading '+' is stripped before parsing, so "+6" and "6" both store 6 and
                    // "-6" stores -6.
                    GlobalPublicVariable.curveInfo.setEvaluationLine(Integer.parseInt(et_dialog_contrast_curve_param1.getText().toString().replace("+", "").trim()));
                }

                //定量线
                if (et_dialog_contrast_curve_param2.getText().toString().trim().equals("")
                        || et_dialog_contrast_curve_param2.getText().toString().trim().equals("-")
                        || et_dialog_contrast_curve_param2.getText().toString().trim().equals("+")) {
                    // Same thickness bands as the evaluation line, with defaults -12, -8 and -4.
                    // For example, t = 40 falls in the second band and stores -8.
                    if (Double.parseDouble(GlobalPublicVariable.passageway.getWorkpieceThickness()) >= 6
                            && Double.parseDouble(GlobalPublicVariable.passageway.getWorkpieceThickness()) < 40) {
                        GlobalPublicVariable.curveInfo.setQuantitativeLine(-12);
                    } else if (Double.parseDouble(GlobalPublicVariable.passageway.getWorkpieceThickness()) >= 40
                            && Double.parseDouble(GlobalPublicVariable.passageway.getWorkpieceThickness()) < 100) {
                        GlobalPublicVariable.curveInfo.setQuantitativeLine(-8);
                    } else {
                        GlobalPublicVariable.curveInfo.setQuantitativeLine(-4);
                    }
                } else if (Double.parseDouble(et_dialog_contrast_curve_param2.getText().toString().trim()) < -90
                        || Double.parseDouble(et_dialog_contrast_curve_param2.getText().toString().trim()) > 90) {
                    // Refusing this box leaves the evaluation line already stored in curveInfo.
                    showToast(getContext().getString(R.string.out_of_range));
                    return;
                } else {
                    GlobalPublicVariable.curveInfo.setQuantitativeLine(Integer.parseInt(et_dialog_contrast_curve_param2.getText().toString().replace("+", "").trim()));
                }

                //判废线
                if (et_dialog_contrast_curve_param3.getText().toString().trim().equals("")
                        || et_dialog_contrast_curve_param3.getText().toString().trim().equals("-")
                        || et_dialog_contrast_curve_param3.getText().toString().trim().equals("+")) {
                    // Defaults for the three bands are -4, 2 and 6. For example, t = 120 is past
                    // both bands and stores 6.
                    if (Double.parseDouble(GlobalPublicVariable.passageway.getWorkpieceThickness()) >= 6
                            && Double.parseDouble(GlobalPublicVariable.passageway.getWorkpieceThickness()) < 40) {
                        GlobalPublicVariable.curveInfo.setScrapLine(-4);
                    } else if (Double.parseDouble(GlobalPublicVariable.passageway.getWorkpieceThickness()) >= 40
                            && Double.parseDouble(GlobalPublicVariable.passageway.getWorkpieceThickness()) < 100) {
                        GlobalPublicVariable.curveInfo.setScrapLine(2);
                    } else {
                        GlobalPublicVariable.curveInfo.setScrapLine(6);
                    }
                } else if (Double.parseDouble(et_dialog_contrast_curve_param3.getText().toString().trim()) < -90
                        || Double.parseDouble(et_dialog_contrast_curve_param3.getText().toString().trim()) > 90) {
                    // By this point the evaluation and quantitative lines are already stored.
                    showToast(getContext().getString(R.string.out_of_range));
                    return;
                } else {
                    GlobalPublicVariable.curveInfo.setScrapLine(Integer.parseInt(et_dialog_contrast_curve_param3.getText().toString().replace("+", "").trim()));
                }
            }
            // Reached only when every box passed, in either curve mode.
            callBack.dialogClose();
            this.dismiss();
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {

        btn_dialog_contrast_curve_cancel = (Button) findViewById(R.id.btn_dialog_contrast_curve_cancel);
        btn_dialog_contrast_curve_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel saves nothing, only clears the shared open flag and closes.
                GlobalPublicVariable.dialogIsOpen = false;
                DialogViewParamContrastCurveParam.this.dismiss();
            }
        });
        btn_dialog_contrast_curve_define = (Button) findViewById(R.id.btn_dialog_contrast_curve_define);
        // Confirm is handled by this class's onClick above, which holds all the checks.
        btn_dialog_contrast_curve_define.setOnClickListener(this);
        tv_dav_range = (TextView) findViewById(R.id.tv_dav_range);
        et_dialog_contrast_curve_param1 = (EditText) findViewById(R.id.et_dialog_contrast_curve_param1);
        et_dialog_contrast_curve_param1.setSelectAllOnFocus(true);
        et_dialog_contrast_curve_param2 = (EditText) findViewById(R.id.et_dialog_contrast_curve_param2);
        et_dialog_contrast_curve_param2.setSelectAllOnFocus(true);
        et_dialog_contrast_curve_param3 = (EditText) findViewById(R.id.et_dialog_contrast_curve_param3);
        et_dialog_contrast_curve_param3.setSelectAllOnFocus(true);

        tv_dialog_contrast_curve_param1_tips = (TextView) findViewById(R.id.tv_dialog_contrast_curve_param1_tips);
        tv_dialog_contrast_curve_param2_tips = (TextView) findViewById(R.id.tv_dialog_contrast_curve_param2_tips);
        tv_dialog_contrast_curve_param3_tips = (TextView) findViewById(R.id.tv_dialog_contrast_curve_param3_tips);
        tv_dialog_contrast_curve_param1_unit = (TextView) findViewById(R.id.tv_dialog_contrast_curve_param1_unit);
        tv_dialog_contrast_curve_param2_unit = (TextView) findViewById(R.id.tv_dialog_contrast_curve_param2_unit);
        tv_dialog_contrast_curve_param3_unit = (TextView) findViewById(R.id.tv_dialog_contrast_curve_param3_unit);

        // The labels, units, keyboards and starting values are all chosen here, once, from the
        // curve type at construction.
        if (GlobalPublicVariable.curveInfo.getCurveType().equals("AVG")) {
            tv_dav_range.setVisibility(View.GONE);

            tv_dialog_contrast_curve_param1_tips.setText(getContext().getString(R.string.curve_Φ_value));
            tv_dialog_contrast_curve_param2_tips.setText(getContext().getString(R.string.curve_Φ_value));
            tv_dialog_contrast_curve_param3_tips.setText(getContext().getString(R.string.curve_Φ_value));

            tv_dialog_contrast_curve_param1_unit.setText("mm");
            tv_dialog_contrast_curve_param2_unit.setText("mm");
            tv_dialog_contrast_curve_param3_unit.setText("mm");

            // Plain number input allows digits only, without sign or decimal point, so a minus
            // cannot be typed into the mm boxes.
            et_dialog_contrast_curve_param1.setInputType(InputType.TYPE_CLASS_NUMBER);
            et_dialog_contrast_curve_param2.setInputType(InputType.TYPE_CLASS_NUMBER);
            et_dialog_contrast_curve_param3.setInputType(InputType.TYPE_CLASS_NUMBER);

            // Prefilled with the stored strings, so confirming without edits checks and saves the
            // same values again.
            et_dialog_contrast_curve_param1.setText(GlobalPublicVariable.curveInfo.getContrastCurveValue());
            et_dialog_contrast_curve_param2.setText(GlobalPublicVariable.curveInfo.getContrastCurveValue1());
            et_dialog_contrast_curve_param3.setText(GlobalPublicVariable.curveInfo.getContrastCurveValue2());
        } else {
            tv_dav_range.setVisibility(View.VISIBLE);

            tv_dialog_contrast_curve_param1_tips.setText(getContext().getString(R.string.evaluationLine));
            tv_dialog_contrast_curve_param2_tips.setText(getContext().getString(R.string.quantitativeLine));
            tv_dialog_contrast_curve_param3_tips.setText(getContext().getString(R.string.scrapLine));

            tv_dialog_contrast_curve_param1_unit.setText("dB");
            tv_dialog_contrast_curve_param2_unit.setText("dB");
            tv_dialog_contrast_curve_param3_unit.setText("dB");

            // The int lines are shown as text, e.g. -14 becomes "-14", which onClick parses back.
            et_dialog_contrast_curve_param1.setText(String.valueOf(GlobalPublicVariable.curveInfo.getEvaluationLine()));
            et_dialog_contrast_curve_param2.setText(String.valueOf(GlobalPublicVariable.curveInfo.getQuantitativeLine()));
            et_dialog_contrast_curve_param3.setText(String.valueOf(GlobalPublicVariable.curveInfo.getScrapLine()));

            // The signed flag lets a sign be typed; a box left holding only "-" or "+" is treated
            // by onClick like an empty one and gets the thickness default.
            et_dialog_contrast_curve_param1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            et_dialog_contrast_curve_param2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            et_dialog_contrast_curve_param3.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);

        }
    }

    /**
     * Signals only that a save finished; the values are in curveInfo.
     */
    public interface OnCallBack {
        void dialogClose();
    }

    /**
     * Must be called before the user can press confirm.
     */
    public void setCallBack(OnCallBack callBack) {
        this.callBack = callBack;
    }
}
