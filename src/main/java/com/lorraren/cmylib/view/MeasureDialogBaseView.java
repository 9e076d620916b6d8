/*
 * Custom view whose only job is to inflate measure_dialog_base_view through the BaseAppView hooks;
 * onBaseInit adds no setup.
 */
package com.lorraren.cmylib.view;

import android.content.Context;
import android.util.AttributeSet;

import com.kd.BaseAppView;
import com.lorraren.cmylib.R;

public class MeasureDialogBaseView extends BaseAppView {

    public MeasureDialogBaseView(Context context) {
        // Delegates with null attributes, as when the view is created from code.
        this(context, null);
    }

    public MeasureDialogBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected int onCreateContentView() {
        return R.layout.measure_dialog_base_view;
    }

    @Override
    protected void onBaseInit() {


    }

}
