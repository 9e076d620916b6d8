/*
 * Base FrameLayout whose every constructor inflates a layout chosen by the subclass into itself
 * and then runs the subclass's setup hook. It also offers optional hooks that hand out UI data as
 * a string and apply it again.
 */
package com.kd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public abstract class BaseAppView extends FrameLayout {

    public BaseAppView(Context context) {
        super(context);
        baseInit();
    }

    public BaseAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseInit();
    }

    public BaseAppView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        baseInit();
    }

    /**
     * Runs inside the superclass constructor, so subclass fields are not yet initialized when
     * onCreateContentView and onBaseInit are called. Returning 0 skips inflation.
     */
    private void baseInit() {
        int contentId = onCreateContentView();
        if (contentId != 0) {
            setContentView(contentId);
        }
        onBaseInit();
    }

    private void setContentView(int layoutResID) {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResID, this, true);
    }

    /**
     * 如果主视图内含有UI刷新布局，必须重新这个方法，并返回bean
     */
    public String getCurrentData(){
        return null;
    }

    /**
     * 可以在这里刷新UI，一般用bean来刷新indView
     */
    public void reFreshUi(String currentBeanStr) {}

    protected abstract int onCreateContentView();

    protected abstract void onBaseInit();

}
