package com.lorraren.pcmcomlib.libcore;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Activity base: puts the title layout of onCreateTitleViewResId on top, the content set with
 * setContentView below it, then runs init. Clicks of views given this as listener reach onClick.
 */
public abstract class MyFActivity extends Activity implements View.OnClickListener {

    private LinearLayout rootView;
    private View contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = new LinearLayout(this);
        rootView.setOrientation(LinearLayout.VERTICAL);
        int titleId = onCreateTitleViewResId();
        if (titleId != 0) {
            // The title becomes rootView's first child, so content added later always sits below
            // it.
            LayoutInflater.from(this).inflate(titleId, rootView, true);
        }
        // This must call super: this class's setContentView(View) would add rootView into itself.
        super.setContentView(rootView);
        // init runs after rootView exists, so it may call setContentView. Before onCreate,
        // rootView is null.
        init(savedInstanceState);
    }

    /** Replaces the content below the title. */
    @Override
    public void setContentView(int layoutResID) {
        // Inflating against rootView without attaching returns the layout's own view, which is
        // then added once with the weight params.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, rootView, false));
    }

    @Override
    public void setContentView(View view) {
        if (contentView != null) rootView.removeView(contentView);
        contentView = view;
        // Height 0 with weight 1 makes the content fill all the room left below the title.
        rootView.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    protected abstract void init(Bundle savedInstanceState);

    /** The title layout, 0 for none. */
    protected int onCreateTitleViewResId() {
        return 0;
    }

    @Override
    public void onClick(View view) {
    }
}
