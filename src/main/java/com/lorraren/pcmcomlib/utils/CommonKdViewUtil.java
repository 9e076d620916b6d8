package com.lorraren.pcmcomlib.utils;

import android.view.View;

import com.lorraren.mc3adevicelib.common.CmyViewUtil;

/**
 * The device libraries' view helpers (replaceView, margins) plus visibility and size helpers.
 */
public class CommonKdViewUtil extends CmyViewUtil {

    /** VISIBLE when visible is true, else GONE; a null view is skipped. */
    public static void setVisibleOrGone(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** The laid-out width, or the measured one while the view has no layout yet. */
    public static int getWidth(View view) {
        // A view laid out with width 0 is measured again, the same as one with no layout yet.
        if (view.getWidth() > 0) return view.getWidth();
        measure(view);
        return view.getMeasuredWidth();
    }

    /** The laid-out height, or the measured one while the view has no layout yet. */
    public static int getHeight(View view) {
        if (view.getHeight() > 0) return view.getHeight();
        measure(view);
        return view.getMeasuredHeight();
    }

    private static void measure(View view) {
        // UNSPECIFIED lets the view report the size it wants, with no bound from a parent.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
    }
}
