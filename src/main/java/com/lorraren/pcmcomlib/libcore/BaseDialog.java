/*
 * Dialog base that sends every setContentView overload through setDialogView. setDialogView stores
 * the view and falls back to full width and wrap-content height when the view has no layout
 * params. It then pads the window's decor view by a tenth of the display width and copies the
 * view's width into the window attributes. setWidth and setHeight change the content view's params
 * and copy them to the window the same way. The show methods set window gravity before showing.
 */
package com.lorraren.pcmcomlib.libcore;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class BaseDialog extends Dialog {

    private Activity mActivity;

    private View mContentView;

    public BaseDialog(@NonNull Activity activity) {
        this(activity, 0);
    }

    public BaseDialog(@NonNull Activity activity, int themeResId) {
        super(activity, themeResId);
        mActivity = activity;
    }

    public Activity getmActivity() {
        return mActivity;
    }

    /**
     * Adds the full-screen flag and, from API 21, sets a decor-view listener that returns the
     * insets with system window insets consumed.
     */
    public void setViewCompat() {
        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //noinspection ConstantConditions
            ViewCompat.setOnApplyWindowInsetsListener(window.getDecorView(), new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                    return insets.consumeSystemWindowInsets();
                }
            });
        }
    }

    /**
     * 设置Dialog的内边距
     */
    public Dialog paddings(int padding) {
        getWindow().getDecorView().setPadding(padding, padding, padding, padding);
        return this;
    }

    @Override
    public void setContentView(@NonNull View view) {
        // A view not yet added to a parent can have null layout params; setDialogView supplies
        // defaults in that case.
        setDialogView(view, view.getLayoutParams());
    }

    @Override
    public void setContentView(@NonNull View view, ViewGroup.LayoutParams params) {
        setDialogView(view, params);
    }

    @Override
    public void setContentView(int layoutResID) {
        FrameLayout parent = new FrameLayout(getContext());
        // Inflating against a temporary FrameLayout without attaching gives the root the layout
        // params from its XML layout_width and layout_height. With no parent they would be null
        // and the defaults would apply.
        View view = LayoutInflater.from(getContext()).inflate(layoutResID, parent, false);
        parent.removeView(view);
        setDialogView(view, view.getLayoutParams());
    }

    private Dialog setDialogView(View view, ViewGroup.LayoutParams params) {
        mContentView = view;
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        super.setContentView(mContentView, params);
        // Runs on every setContentView, so a subclass that wants other padding must call paddings
        // after it, as AppDialogProgress does.
        paddings(getDefaultPadding());
        synchronizeWidth();
        return this;
    }

    /**
     * 显示在Dialog的顶部
     */
    public void showTop() {
        setGrativity(Gravity.TOP);
        show();
    }

    /**
     * 显示在Dialog的中间
     */
    public void showCenter() {
        setGrativity(Gravity.CENTER);
        show();
    }

    /**
     * 显示在Dialog的底部
     */
    public void showBottom() {
        setGrativity(Gravity.BOTTOM);
        show();
    }

    /**
     * 设置动画
     *
     * @param animRes 动画id
     */
    public Dialog setAnimations(int animRes) {
        getWindow().setWindowAnimations(animRes);
        return this;
    }

    /**
     * 设置对齐方式
     */
    public Dialog setGrativity(int alignType) {
        getWindow().setGravity(alignType);
        return this;
    }

    /***
     * 获得默认的边距
     */
    public int getDefaultPadding() {
        // Ten percent of the display width, truncated: 1080 px gives 108.
        return (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.1f);
    }

    private void synchronizeWidth() {
        if (mContentView != null) {
            final ViewGroup.LayoutParams layoutParams = mContentView.getLayoutParams();
            if (layoutParams != null) {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                // Writes the window attributes only when the width differs.
                if (params.width != layoutParams.width) {
                    params.width = layoutParams.width;
                    getWindow().setAttributes(params);
                }
            }
        }
    }

    /**
     * Padding is dropped first, then the content and the window are set to fill the screen both
     * ways.
     */
    public BaseDialog setFullScreen() {
        paddings(0);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        return this;
    }

    public BaseDialog setWidth(int width) {
        // Needs setContentView to have run, since mContentView and its layout params are read
        // directly; setDialogView passes params to the window, so they are set by then.
        ViewGroup.LayoutParams layoutParams = mContentView.getLayoutParams();
        layoutParams.width = width;
        mContentView.setLayoutParams(layoutParams);

        synchronizeWidth();
        return this;
    }

    public BaseDialog setHeight(int height) {
        ViewGroup.LayoutParams layoutParams = mContentView.getLayoutParams();
        layoutParams.height = height;
        mContentView.setLayoutParams(layoutParams);
        synchronizeHeight();
        return this;
    }

    private void synchronizeHeight() {
        if (mContentView != null) {
            View view = mContentView;
            final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                if (params.height != layoutParams.height) {
                    params.height = layoutParams.height;
                    getWindow().setAttributes(params);
                }
            }
        }
    }
}
