package com.fanwe.lib.dialog.impl;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * Stand-in for the fanwe dialog library's base dialog (com.fanwe.lib.dialog, not served): a
 * title-less Dialog owned by the activity, on a transparent window as wide as the screen. The
 * content sits in a frame with paddings (a tenth of the screen width on each side until
 * paddings, paddingLeft, paddingRight or setFullScreen change them); a tap on the paddings counts
 * as a tap outside. showCenter and showBottom place the window; setFullScreen makes it fill the
 * screen. onClick is a hook for subclasses that listen to their own views.
 */
public class SDDialogBase extends Dialog implements View.OnClickListener {
    private final FrameLayout container;
    private boolean fullScreen;
    private boolean cancelable = true;
    private boolean cancelOnTouchOutside = true;

    public SDDialogBase(Activity activity) {
        this(activity, 0);
    }

    public SDDialogBase(Activity activity, int theme) {
        super(activity, theme);
        setOwnerActivity(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        container = new FrameLayout(activity);
        container.setOnClickListener(v -> {
            if (cancelable && cancelOnTouchOutside) {
                cancel();
            }
        });
        int side = activity.getResources().getDisplayMetrics().widthPixels / 10;
        container.setPadding(side, 0, side, 0);
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(LayoutInflater.from(getContext()).inflate(layoutResID, container, false));
    }

    @Override
    public void setContentView(View view) {
        container.removeAllViews();
        view.setClickable(true); // taps on the content stay in it; only the paddings are outside
        if (view.getLayoutParams() == null) {
            container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            container.addView(view);
        }
        super.setContentView(container);
        updateWindow();
    }

    /** The same padding, in px, on all four sides of the content. */
    public SDDialogBase paddings(int padding) {
        container.setPadding(padding, padding, padding, padding);
        return this;
    }

    public SDDialogBase paddingLeft(int padding) {
        container.setPadding(padding, container.getPaddingTop(), container.getPaddingRight(), container.getPaddingBottom());
        return this;
    }

    public SDDialogBase paddingRight(int padding) {
        container.setPadding(container.getPaddingLeft(), container.getPaddingTop(), padding, container.getPaddingBottom());
        return this;
    }

    /** The window fills the screen and the content has no paddings. */
    public SDDialogBase setFullScreen() {
        fullScreen = true;
        paddings(0);
        updateWindow();
        return this;
    }

    public void showCenter() {
        getWindow().setGravity(Gravity.CENTER);
        show();
    }

    public void showBottom() {
        getWindow().setGravity(Gravity.BOTTOM);
        show();
    }

    @Override
    public void setCancelable(boolean flag) {
        cancelable = flag;
        super.setCancelable(flag);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        cancelOnTouchOutside = cancel;
        if (cancel) {
            cancelable = true; // as Dialog does
        }
        super.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void onClick(View v) {
    }

    private void updateWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
