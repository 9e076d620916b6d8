/*
 * A compound row that shows an optional icon and a text value. The icon resource and the starting
 * text come from the a_measure_attr XML attributes, which the constructor reads before initView
 * looks up the two children and lays out the row. setData later replaces the text.
 */
package com.lorraren.pcmlib.view.AMeasureModel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.lorraren.pcmbaselib.R;
import com.lorraren.pcmcomlib.libcore.BaseView;

/**
 * @Description 测量界面左边条目
 **/

public class AMeasureLeftItemView extends BaseView {
    ImageView left_item_iv;
    TextView left_item_tv;
    private int rsd_id;
    private String rsd_value;


    public AMeasureLeftItemView(Context context) {
        this(context,null);
    }

    public AMeasureLeftItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.a_measure_attr);
        if (ta != null) {
            // Default 0 stands for "no icon"; initView only treats values above 0 as a drawable.
            rsd_id = ta.getResourceId(R.styleable.a_measure_attr_am_src, 0);
            rsd_value = ta.getString(R.styleable.a_measure_attr_am_value);
        }
        ta.recycle();
        // Must run after the attributes are read, because the layout choice below branches on
        // rsd_id.
        initView();
    }

    @Override
    protected int onCreateContentView() {
        return R.layout.view_acomm_measure_left_item;
    }

    @Override
    public void onBaseInit() {

    }
    private void initView() {
        left_item_iv=findViewById(R.id.left_item_iv);
        left_item_tv=findViewById(R.id.left_item_tv);
        LogUtils.e("cmy: " + rsd_id);

        // With an icon the text sits right-aligned and bold beside it. Without one, the icon is
        // removed from layout (GONE) and the text is centred in normal weight.
        if (rsd_id > 0) {
            left_item_iv.setImageResource(rsd_id);
            left_item_tv.setGravity(Gravity.RIGHT);
            left_item_tv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        } else {
            left_item_iv.setVisibility(GONE);
            left_item_tv.setGravity(Gravity.CENTER);
            left_item_tv.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        }
        // An absent or empty am_value leaves whatever text the layout itself defines.
        if (!TextUtils.isEmpty(rsd_value)) {
            left_item_tv.setText(rsd_value);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);


    }

    /**
     * Overwrites any text that came from am_value; AMeasureView passes preformatted measurement
     * strings here.
     */
    public void setData(String value){
        left_item_tv.setText(value);
    }
}
