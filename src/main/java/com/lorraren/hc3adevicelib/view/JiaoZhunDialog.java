/*
 * Runs a calibration dialog that talks to the device only through its callback. Opening it sends
 * code 0xAA; closing it sends 0x82 and reports OnCalSetBack(true). Outside code calls the
 * onZeroCorrect methods as the device reports each stage. The success step stores the reported
 * value with Preferences, shows the formatted value 400 and sends 0xB3 one second later. The end
 * step closes the dialog after 300 ms, which again goes through dismiss. No serial port is used
 * here, so the callback owner must forward OnSendData to the device.
 */
package com.lorraren.hc3adevicelib.view;

import android.app.Activity;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.fanwe.lib.dialog.impl.SDDialogBase;
import com.lorraren.hc3adevicelib.GatherBean;
import com.lorraren.hc3adevicelib.R;
import com.lorraren.hc3adevicelib.Tools;
import com.lorraren.hc3adevicelib.common.LogUtil;
import com.lorraren.hc3adevicelib.hc3a.Preferences;

public class JiaoZhunDialog extends SDDialogBase {

    public interface SetJiaoZhunCallBack{

        void OnCalSetBack(boolean isSuccess);

        /**
         * data is null in every call this dialog makes.
         */
        void OnSendData(byte mcode,int[] data);

    }

    /**修正值*/
    private int correct_src = 0;

    private TextView correct_fragment_title,correct_text_scan, correct_text_unit, correct_notice,correct_tab_tv;
    private ImageView correct_select_one,zero_close;
    /**
     * Passed to Tools.anayGatherData as its second flag when formatting the displayed value.
     */
    private boolean m_super;
    private SetJiaoZhunCallBack back;
    public JiaoZhunDialog(Activity context,SetJiaoZhunCallBack back,boolean  m_super) {
        super(context, R.style.CustomDialog);
        this.back = back;
        this.m_super = m_super;
        initView();
    }

    private void initView(){

        super.setContentView(R.layout.correct_fragment_zero);

        // The back key and outside touches cannot close it, which leaves the close icon and the
        // end event; both go through dismiss and so send the closing code.
        setCancelable(false);


        correct_tab_tv = findViewById(R.id.correct_tab_tv);
        correct_tab_tv.setText(R.string.sample);
        correct_fragment_title = findViewById(R.id.correct_fragment_title);
        correct_fragment_title.setText(R.string.tv_sys_correct);
        correct_text_scan = findViewById(R.id.correct_text_scan);
        correct_text_unit = findViewById(R.id.correct_text_unit);
        correct_notice = findViewById(R.id.correct_notice);
        correct_notice.setText(R.string.zero_correct_notice);
        correct_select_one = findViewById(R.id.correct_select_one);
        correct_select_one.setImageResource(R.drawable.correct_unselect);
        zero_close = findViewById(R.id.zero_close);
        zero_close.setOnClickListener(view->{
            dismiss();
        });

    }


    @Override
    public void show() {
        super.show();
        sendMcuOrder((byte) 0xAA,null);

    }

    @Override
    public void dismiss() {
        // The closing code is sent and success is reported on every dismiss, whether or not
        // calibration succeeded.
        sendMcuOrder((byte) 0x82,null);
        if (back!=null){
            back.OnCalSetBack(true);
        }
        super.dismiss();
    }

    private void setValue(int value,boolean isSuper) {
        correct_src = value ;
        GatherBean data;
        data = Tools.anayGatherData(correct_src,isSuper);
        // Unit and number both come from the same GatherBean built from the raw value.
        correct_text_unit.setText(data.getReDanW());
        correct_text_scan.setText(data.getReShow());
        correct_src = value ;

    }

    /**
     * 校准命令初始化成功
     */
    public void onZeroCorrectEvent() {
        LogUtil.e("cmy:mcu校准初始化成功 " );
        correct_notice.setText(getContext().getResources().getString(R.string.calibration_title));
        ToastUtils.showLong(getContext().getResources().getString(R.string.calibration_tip));

    }
    /*** 进行中 ***/
    public void onZeroCorrectBgEvent() {
        LogUtil.e("cmy: 校准进行中等待时间1.25S " );
        correct_tab_tv.setText(getContext().getResources().getString(R.string.calibration_tip));
        ToastUtils.showLong(getContext().getResources().getString(R.string.calibration_msg));
        correct_select_one.setImageResource(R.drawable.correct_unselect);
    }

    /*** 成功 ***/
    public void onZeroCorrectSucEvent(int value) {
        LogUtil.e("cmy:校准成功 " + value);
        ToastUtils.showLong(getContext().getResources().getString(R.string.corrent_ok));
        // The display shows 400 formatted, while the value saved is the one the device reported.
        setValue(400,m_super);
        Preferences.saveJiaoZhun(value);
        correct_tab_tv.setText(getContext().getResources().getString(R.string.corrent_ok));
        correct_select_one.setImageResource(R.drawable.correct_select);

        // new Handler() binds to the calling thread's Looper, so this method and
        // onZeroCorrectOutEvent must run on a Looper thread; in practice that is the UI thread,
        // since they also touch views.
        new Handler().postDelayed(()->{
            sendMcuOrder((byte) 0xB3,null);
        },1000);

    }

    /*** 失败 ***/
    public void onZeroCorrectFailEvent() {
        LogUtil.e("cmy:校准失败，请重新校准 " );
        ToastUtils.showLong(getContext().getResources().getString(R.string.corrent_fail));

        correct_tab_tv.setText(getContext().getResources().getString(R.string.corrent_fail));
    }

    /*** 结束 ***/
    public void onZeroCorrectOutEvent() {
        LogUtil.e("cmy:校准结束 " );
        ToastUtils.showLong(getContext().getResources().getString(R.string.calibration_over));
        new Handler().postDelayed(()->{
            dismiss();
        },300);

    }

    public void sendMcuOrder(byte mcu_code,int[]data) {
        // With no callback set, nothing is sent and the dialog cannot reach the device.
        if (back != null) {
            back.OnSendData(mcu_code,data);
        }

    }

}
