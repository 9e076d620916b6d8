/*
 * Creates an Hc3aMeasureRootView for embedding, starts its port and SPI with the caller's isPort
 * flag, and wires its events to an optional MeasureResult. Unlike Hc3aFullDialog, every forwarded
 * call is null-checked, and starting the software dismisses nothing because no dialog exists.
 */
package com.lorraren.cmylib.view;

import android.content.Context;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lorraren.cmylib.CmyTools;
import com.lorraren.hc3adevicelib.view.Hc3aMeasureRootView;

/**
 * @description： Hc3a全屏展示的构造者
 */
public class Hc3aFullViewBuilder {

    public static Hc3aMeasureRootView ViewBuilder(Context context, MeasureResult measureCall,boolean isPort) {
        Hc3aMeasureRootView hC3aMeasureRootView = new Hc3aMeasureRootView(context);
        hC3aMeasureRootView.initPortAndSpi(isPort);
        //设置事件处理回调
        hC3aMeasureRootView.setListener(new Hc3aMeasureRootView.OnMeasureCall() {
            @Override
            public void clickMeasure(String index, String measureItem) {
                if(measureCall!=null){
                    measureCall.clickMeasure(index, measureItem);
                }
            }

            @Override
            public void clickError(String errorMsg) {
                // Concatenating with an empty string shows a null message as the text null.
                ToastUtils.showLong("" + errorMsg);
            }

            @Override
            public void clickClose() {
                    if(measureCall!=null){
                        measureCall.clickClose();
                    }
            }

            @Override
            public void clickStartSoft() {
                // Does nothing when no package name is available or the app is not installed;
                // otherwise it launches the app.
                String pkgname = CmyTools.getLorrarenPhonePkgName();
                if (pkgname == null) {
                    return;
                }
                if (AppUtils.isAppInstalled(pkgname)) {
                    AppUtils.launchApp(pkgname);
                } else {
                    return;
                }
            }

            @Override
            public void dataChange(String jsonstring) {
                if(measureCall!=null){
                    measureCall.dataChange(jsonstring);
                }
            }
        });

        // The caller attaches the returned view; nothing here adds it to a parent.
        return hC3aMeasureRootView;
    }

}
