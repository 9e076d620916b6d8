/*
 * A RelativeLayout whose content comes entirely from the scale_set_view layout resource; it adds
 * no fields, drawing or event handling of its own.
 */
package com.lorraren.ut3adevicelib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.lorraren.ut3adevicelib.R;

public class ScaleSetView extends RelativeLayout {
    public ScaleSetView(final Context context) {
        super(context);
        initView(context);
    }
    public ScaleSetView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    public ScaleSetView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates scale_set_view into this layout. Every constructor calls it, so the layout is
     * always added.
     */
    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // Passing this with attachToRoot true puts the inflated views under this layout, so the
        // returned view is not needed.
        inflater.inflate(R.layout.scale_set_view, this, true);
    }
}
