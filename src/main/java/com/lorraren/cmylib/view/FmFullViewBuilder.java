/*
 * Builds an FmMeasureOuterView with its result callback and, optionally, a small/large listener.
 * Both overloads first store the context in PcmCache, so it is set before the view is constructed.
 */
package com.lorraren.cmylib.view;

import android.content.Context;

import com.lorraren.pcmcomlib.config.PcmCache;

/**
 * @description： 全屏展示Fm测量的构造者
 */
public class FmFullViewBuilder {
    public static FmMeasureOuterView ViewBuilder(Context context, MeasureResult measureCall, boolean isShowBack) {
        PcmCache.setContext(context);
        FmMeasureOuterView fmMeasureOuterView=new FmMeasureOuterView(context,isShowBack);
        fmMeasureOuterView.setMeasureResult(measureCall);
        return fmMeasureOuterView;
    }

    /**
     * Same as the three-argument form, plus a listener that is told when the small or large button
     * is tapped.
     */
    public static FmMeasureOuterView ViewBuilder(Context context, MeasureResult measureCall, FmMeasureOuterView.FmMeasureOuterListener listener, boolean isShowBack) {
        PcmCache.setContext(context);
        FmMeasureOuterView fmMeasureOuterView=new FmMeasureOuterView(context,isShowBack);
        fmMeasureOuterView.setMeasureResult(measureCall);
        fmMeasureOuterView.setListener(listener);
        return fmMeasureOuterView;
    }
}
