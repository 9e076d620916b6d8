package com.lorraren.ut3adevicelib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.lorraren.ut3adevicelib.R;

public class ScaleSetView extends RelativeLayout {
    public ScaleSetView(final Context context) {
        super(context);
    }
    public ScaleSetView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
    public ScaleSetView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates scale_set_view into this layout. No constructor calls it, so the layout is only
     * added if it is called.
     */
    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        inflater.inflate(R.layout.scale_set_view, this, true);
    }
}
