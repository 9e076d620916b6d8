/*
 * Prepares the instrument for curve making and supports it while it runs.
 * InitGateBeforeCurveMaking sets gate A and the scan range on the shared passageway, then a
 * background thread runs six setup steps 20 ms apart, each chosen by the shared counter next.
 * Those steps close both gates on the device, send gate A's init order, reopen gate A, and finally
 * refresh the view on the UI thread. CalculatedAmplitude rescales a collected wave height by a
 * gain difference, and Start blinks the curve number label.
 */
package com.lorraren.ut3adevicelib.common;

import static com.lorraren.ut3adevicelib.common.GlobalPublicVariable.*;

import android.app.Activity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.lorraren.ut3adevicelib.bean.CurveCollectPoint;
import com.lorraren.ut3adevicelib.view.MeasureRootView;

public class CurveMakingTools {
    public MeasureRootView measureRootView;
    private Activity mActivity;
    private int next=0;

    public CurveMakingTools(Activity mActivity, MeasureRootView measureRootView) {
        this.mActivity = mActivity;
        this.measureRootView = measureRootView;
    }

    /**
     * The result equals waveHeight × 10^((fixedGain − gain)/20), which removes the gain difference
     * in dB. For example, height 50, fixedGain 46 and gain 40 give 50 × 10^0.3 ≈ 99.8. A height of
     * 0 yields 0, and a non-numeric field throws from parseDouble.
     */
    public String CalculatedAmplitude(CurveCollectPoint bean) {
        double result= Math.pow(10,Math.log10(Double.parseDouble(bean.getWaveHeight()))+(Double.parseDouble(bean.getFixedGain())-Double.parseDouble(bean.getGain()))/20);

        return  df1.format(result);
    }

    public void Start() {
        // The label's alpha goes from 1 to 0 and reverses forever, so it keeps fading out and back
        // in.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setInterpolator(new LinearInterpolator());//线性变化，匀速
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        measureRootView.tv_curve_number.startAnimation(alphaAnimation);
    }

    public void InitGateBeforeCurveMaking() {
        try {
            passageway.setGateAStart(df1.format(50));
            passageway.setGateAWidth(df1.format(DrawAreaHeight / 10));
            passageway.setGateAHeight(df1.format(DrawAreaHeight / 4));

            passageway.setGateAOpen(true);
            passageway.setGateBOpen(false);

            passageway.setScanRange(df1.format(250));

            // The counter is reset before the thread starts so the steps always begin at step 0.
            next=0;
            // Runs the init steps one by one, 20 ms apart
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (next<6){
                        LogUtil.e("initmsg"+next);
                        // The step runs before next is incremented, so it sees the current index.
                        // An interrupted sleep ends the loop and leaves the later steps unrun.
                        CurveMakingGateInitFun();
                        LogUtil.e("initmsg"+next);
                        next++;
                        try {
                            Thread.sleep(20);
                        }catch (Exception exception){
                            LogUtil.e("lorraren thread error :"+exception.getMessage());
                            break;
                        }
                    }
                }
            }).start();

        } catch (Exception e) {
        }
    }

    private void CurveMakingGateInitFun() {
        switch (next){
            case 0: Calculation(); break;
            // In steps 1 and 2 each device order is followed by the matching passageway flag,
            // keeping local state in step with the device.
            case 1:
                measureRootView.sendAllOrder.SendOpenOrCloseGateAOrder(false);
                passageway.setGateAOpen(false);
                break;
            case 2:
                measureRootView.sendAllOrder.SendOpenOrCloseGateBOrder(false);
                passageway.setGateBOpen(false);
                break;
            case 3:
                measureRootView.sendAllOrder.SendInitOrderOnGateA();//设置GateA
                break;
            case 4:
                measureRootView.sendAllOrder.SendOpenOrCloseGateAOrder(true);
                passageway.setGateAOpen(true);
                break;
            case 5:
                // The last step touches views, so it is posted to the UI thread instead of running
                // on the worker thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        measureRootView.viewCom.selectPassagewayInit();
                        //重绘X轴
                        measureRootView.repaintX();
                    }
                });
                break;

        }


    }

}
