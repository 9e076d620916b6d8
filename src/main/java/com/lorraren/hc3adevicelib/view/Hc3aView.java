/*
 * Shows one measured value as text in a custom view and lets background code update it. setData
 * adjusts raw readings near 400, formats them through Tools.anayGatherData and posts the text to
 * the UI thread; the getters read back whatever text is currently shown.
 */
package com.lorraren.hc3adevicelib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.blankj.utilcode.util.ViewUtils;
import com.kd.BaseAppView;
import com.lorraren.hc3adevicelib.GatherBean;
import com.lorraren.hc3adevicelib.R;
import com.lorraren.hc3adevicelib.Tools;
import com.lorraren.hc3adevicelib.common.LogUtil;

public class Hc3aView extends BaseAppView {

    private TextView scanNum;

    private   final String TAG = "cmy:" + this.getClass().getSimpleName();

    public Hc3aView(Context context) {
        super(context);
    }

    public Hc3aView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Hc3aView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int onCreateContentView() {
        return R.layout.layout_hc3a_view;
    }

    @Override
    protected void onBaseInit() {
        scanNum = findViewById(R.id.scanNum);
        // The initial text keeps getMeasureNum parseable before the first result arrives.
        scanNum.setText("0.0");
    }
    public String getMeasureResult(){

        return  scanNum.getText().toString();
    }
    public float getMeasureNum() {
        // Parses the displayed text; text that is not a number makes Float.parseFloat throw
        // NumberFormatException.
        return  Float.parseFloat(scanNum.getText().toString());

    }

    public void setData(int data) {
        // Raw readings 395..405 are pulled toward 400: 396 becomes 398, 400 stays 400 and 404
        // becomes 402; values outside that range pass through unchanged.
        LogUtil.e("TAG + cmy:mcu单次测量成功 " + data);
        // 灵敏度补偿

        if (395 <= data && data <= 396) {
            data = 398;
        } else if (397 <= data && data <= 398) {
            data = 399;
        } else if (399 <= data && data <= 401) {
            data = 400;
        } else if (402 <= data && data <= 403) {
            data = 401;
        } else if (404 <= data && data <= 405) {
            data = 402;
        }
        // setData always formats with the second flag set to true.
        handle_cl(data, true);

    }

    public void setMeasureBgColor(int color) {

        // Sets the value's text colour from a colour resource id, on the UI thread.
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scanNum.setTextColor(getResources().getColor(color));
            }
        });
    }

    private void handle_cl(int data ,boolean isSup){
        final   GatherBean cl;
        // Formatting runs on the calling thread and only the view update is posted to the UI
        // thread, so this can be reached from a background reader thread.
        cl = Tools.anayGatherData(data,isSup);
        LogUtil.e(TAG+cl.toString());
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scanNum.setText(cl.getReShow());

            }
        });
    }


    public void setScanNum(String num){
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scanNum.setText(num);
            }
        });
    }



}
