/*
 * Edits a translation offset and moves the scan range with it so the window keeps its width. The
 * offset and scan range live as decimal strings in GlobalPublicVariable.passageway and are handled
 * here as progress units of one tenth, so the SeekBar's 0 to 5000 covers 0.0 to 500.0. The plus
 * and minus buttons go through onImgTranslationClick, which computes a clamped target and sets the
 * SeekBar. onProgressChanged then writes back the offset and the shifted range, refreshes the
 * label and reports the progress to the callback. The radio group only chooses the step size the
 * buttons use.
 */
package com.lorraren.ut3adevicelib.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorraren.ut3adevicelib.R;
import com.lorraren.ut3adevicelib.common.GlobalPublicVariable;

public class DialogViewParamTranslation extends BaseDialog implements View.OnClickListener {

    private Button btn_dialog_translation_define;             //确定按钮
    private SeekBar seekBar_translation;                      //平移-进度条
    private RadioGroup rg_step_translation;                   //步长设置
    private Button btn_translation_reduce;                    //平移-
    private Button btn_translation_add;                       //平移+
    private TextView tv_translation_show;                     //平移显示

    /**
     * Step code, not a distance: 1, 2, 3 and 4 select 1, 10, 100 and 500 progress units in
     * onImgTranslationClick, i.e. 0.1, 1, 10 and 50 in the stored value; it starts at 3 whichever
     * radio button is checked.
     */
    private int stepValue = 3;

    private OnCallBack callBack;

    public DialogViewParamTranslation(Activity activity, boolean isSettingType) {
        super(activity, R.style.style_dialog);
        setContentView(R.layout.dialog_param_translation);
        setCanceledOnTouchOutside(false);
        if(isSettingType){
            // A settings-mode caller gets a lighter dim behind the dialog, 0.1 instead of 0.5.
            getWindow().setDimAmount(0.1f);
        }else{
            getWindow().setDimAmount(0.5f);
        }
        setCancelable(false);
        paddings(0);

        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Used without a null check, so setCallBack must run before the user can press back or
            // confirm.
            callBack.dialogClose();
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_dialog_translation_define) {     //确定按钮
            callBack.dialogClose();
            dismiss();
        } else if (id == R.id.btn_translation_add) {        //平移+
            onImgTranslationClick(true);
        } else if (id == R.id.btn_translation_reduce) {     //平移-
            onImgTranslationClick(false);
        }
    }

    private void initView(){
        btn_dialog_translation_define = (Button) findViewById(R.id.btn_dialog_translation_define);
        btn_dialog_translation_define.setOnClickListener(this);

        tv_translation_show = (TextView) findViewById(R.id.tv_translation_show);
        tv_translation_show.setText(GlobalPublicVariable.passageway.getPingYi());

        stepValue = 3;
        rg_step_translation = (RadioGroup) findViewById(R.id.rg_step_translation);
        rg_step_translation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_step_translation_01) {
                    stepValue = 1;
                } else if (checkedId == R.id.rb_step_translation_1) {
                    stepValue = 2;
                } else if (checkedId == R.id.rb_step_translation_10) {
                    stepValue = 3;
                } else if (checkedId == R.id.rb_step_translation_50) {
                    stepValue = 4;
                }
            }
        });

        btn_translation_add = (Button) findViewById(R.id.btn_translation_add);
        btn_translation_add.setOnClickListener(this);
        btn_translation_reduce = (Button) findViewById(R.id.btn_translation_reduce);
        btn_translation_reduce.setOnClickListener(this);

        seekBar_translation = (SeekBar) findViewById(R.id.seekBar_translation);
        // Stored offset times ten, truncated: "12.3" gives 123.
        int progress = (int) (Float.parseFloat(GlobalPublicVariable.passageway.getPingYi()) * 10);
        seekBar_translation.setMax(5000);
        // Progress is set before the listener is attached, so opening the dialog does not rewrite
        // passageway or call the callback.
        seekBar_translation.setProgress(progress);
        seekBar_translation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // offsetStart is scan range minus offset in tenths, the window width; adding it to
                // the new progress moves the range end with the offset. Example: range 100.0 and
                // offset 20.0 give 800, and moving to 300 stores range 110.0 and offset 30.0.
                int offsetStart = (int) (Double.parseDouble(GlobalPublicVariable.passageway.getScanRange()) * 10 -
                        Double.parseDouble(GlobalPublicVariable.passageway.getPingYi()) * 10);
                // Caps the range end at 50000 tenths (5000.0) by pulling progress back, so with
                // offsetStart 48000 a progress of 3000 becomes 2000.
                if(((progress + offsetStart)) > 50000){
                    progress = 50000 - offsetStart;
                }
                GlobalPublicVariable.passageway.setScanRange(GlobalPublicVariable.df1.format((progress + offsetStart) / 10.0f));
                GlobalPublicVariable.passageway.setPingYi(String.valueOf(GlobalPublicVariable.df1.format(progress / 10.0f)));
                // The label shows the offset after GetShowValueByXAxisType rather than the raw
                // stored string, while the SeekBar stays in stored tenths.
                tv_translation_show.setText(GlobalPublicVariable.df1.
                        format(GlobalPublicVariable.GetShowValueByXAxisType(GlobalPublicVariable.passageway.getPingYi())));
                //回调平移参数改变
                callBack.translationParamChange(progress);
            }
        });
    }

    /**
     * 平移值按步长加减修改
     * @param isAdd true 为加，false 为减
     */
    public void onImgTranslationClick(boolean isAdd) {
        // Starts from the stored offset, not the SeekBar position, in the same tenths as progress.
        int progress = (int) (Float.parseFloat(GlobalPublicVariable.passageway.getPingYi()) * 10);
        if (isAdd) {
            switch (stepValue) {
                case 1:
                    progress = progress + 1;
                    break;
                case 2:
                    progress = progress + 10;
                    break;
                case 3:
                    progress = progress + 100;
                    break;
                case 4:
                    progress = progress + 500;
                    break;
                default:
                    break;
            }
        } else {
            switch (stepValue) {
                case 1:
                    progress = progress - 1;
                    break;
                case 2:
                    progress = progress - 10;
                    break;
                case 3:
                    progress = progress - 100;
                    break;
                case 4:
                    progress = progress - 500;
                    break;
                default:
                    break;
            }
        }
        // Clamps to 0 and to the scan range in tenths, e.g. offset 95.0, range 100.0 and step code
        // 3 give 1050, clipped to 1000. setProgress then drives onProgressChanged, which stores
        // and reports; a value equal to the current progress reports nothing.
        if (progress < 0) {
            seekBar_translation.setProgress(0);
        } else if (progress > (int) (Float
                .parseFloat(GlobalPublicVariable.passageway.getScanRange()) * 10)) {
            seekBar_translation.setProgress((int) (Float
                    .parseFloat(GlobalPublicVariable.passageway.getScanRange()) * 10));
        } else {
            seekBar_translation.setProgress(progress);
        }
    }

    /********************************************* C A L L   B A C K *************************************************/
    public interface OnCallBack {
        /** 关闭对话框 **/
        void dialogClose();
        /** 平移参数改变 **/
        void translationParamChange(int progress);
    }

    /**
     * Needed before any progress change reaches the listener, which calls translationParamChange
     * without a null check.
     */
    public void setCallBack(OnCallBack callBack) {
        this.callBack = callBack;
    }
    /****************************************************************************************************************/
}
