/*
 * FrameLayout base whose constructors all end in baseInit. A subclass names a layout through
 * onCreateContentView, which is inflated into the view itself, and then onBaseInit runs. Both
 * hooks run inside the super constructor, before a subclass's own field initializers, so they must
 * not rely on those fields.
 */
package com.lorraren.pcmcomlib.libcore;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BaseView extends FrameLayout implements View.OnClickListener {

    /**
     * Null when the view was created with a Context that is not an Activity.
     */
    public Activity getActivity() {
        Context context = getContext();
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }

    public BaseView(@NonNull Context context) {
        this(context, null);
    }

    public BaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        baseInit();
    }

    private void baseInit() {
        int viewId = onCreateContentView();
        if (viewId != 0) {
            setContentView(viewId);
        }

        onBaseInit();
    }

    protected void onBaseInit() {
    }

    protected int onCreateContentView() {
        return 0;
    }



    public void setContentView(@LayoutRes int layoutResId) {

        // Clears the children first, so a second call replaces the content rather than adding to
        // it.
        removeAllViews();

        LayoutInflater.from(getContext()).inflate(layoutResId, this, true);
    }

    @Override
    public void onClick(View view) {

    }

}
