/*
 * Draws a battery icon: a rounded nub on the right, an outer body, an inner panel inset by the nub
 * length, and up to five bars inside it. onSizeChanged lays out the rectangles from the view size.
 * setBat_percent stores an adjusted level and redraws, and refreshTheme swaps the two fill
 * colours.
 */
package com.lorraren.pcmlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lorraren.pcmcomlib.MeasureConst;

/**
 * 描述:简单电池
 */

public class BatterView extends View  {
    private Paint cen_p;
    private Paint cen_p_2;
    private RectF head_f;
    private RectF cen_f;
    private RectF cen_f_2;
    private RectF cen_f_3;
    private DrawFilter mDrawFilter;

    private float bat_head_len = 8f;
    private int allWidth;
    private int allHeight;
    private int bat_percent = 20;

    public BatterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSrc();
    }
    public BatterView(Context context) {
        this(context, null);
    }

    /**
     * DARK gives a white frame and bars on a black panel, and every other theme swaps them. The
     * new colours show on the next draw.
     */
    public void refreshTheme(int theme) {
        if (theme == MeasureConst.THEME_INDEX.DARK) {
            cen_p.setColor(Color.WHITE);
            cen_p_2.setColor(Color.BLACK);
        }else {
            cen_p.setColor(Color.BLACK);
            cen_p_2.setColor(Color.WHITE);
        }
    }

    /**
     * 初始化
     */
    private void initSrc() {
        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        cen_p = new Paint();
        cen_p.setStyle(Paint.Style.FILL);
        cen_p.setColor(Color.WHITE);

        cen_p_2 = new Paint();
        cen_p_2.setStyle(Paint.Style.FILL);
        cen_p_2.setColor(Color.BLACK);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        allWidth = w;
        allHeight = h;

        // All insets scale with height: the nub is h/8 long and half the height tall, and the
        // inner panel is inset by that same length on every side.
        bat_head_len = allHeight / 8f;

        head_f = new RectF(allWidth - bat_head_len, allHeight / 4f, allWidth, allHeight * 3 / 4f);
        cen_f = new RectF(0, 0, allWidth - bat_head_len, allHeight);
        cen_f_2 = new RectF(0 + bat_head_len, 0 + bat_head_len, allWidth - bat_head_len - bat_head_len, allHeight - bat_head_len);
        cen_f_3 = new RectF(cen_f_2);

    }

    /**
     * Levels below 90 are raised by 10 before storing, so 0 is stored as 10 and 85 as 95; 90 and
     * above are stored unchanged.
     */
    public void setBat_percent(int bat_percent) {
        if (bat_percent < 90) {
            this.bat_percent = bat_percent + 10;
        } else {
            this.bat_percent = bat_percent;
        }

        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(mDrawFilter);

        canvas.drawRoundRect(head_f, bat_head_len / 4, bat_head_len / 4, cen_p);
        canvas.drawRoundRect(cen_f, bat_head_len, bat_head_len, cen_p);
        canvas.drawRoundRect(cen_f_2, bat_head_len * 2 / 3, bat_head_len * 2 / 3, cen_p_2);
        float Margin = bat_head_len / 4;
        // The bar count is ceil(percent*6/100) - 1, because the loop starts at 1. A stored 60
        // gives ceil(3.6)=4 and so three bars, a stored 10 gives none, and 90 to 100 give all
        // five.
        float w = (cen_f_2.right - cen_f_2.left - Margin) / 5;
        int h = (int) Math.ceil(bat_percent * 6 / 100f);
        cen_f_3.top = cen_f_2.top + (Margin);
        cen_f_3.bottom = cen_f_2.bottom - (Margin);
        for (int i = 1; i < h; i++) {
            // Each bar is w minus Margin wide and bars are Margin apart, so the fifth ends Margin
            // short of the panel's right edge.
            cen_f_3.left = cen_f_2.left + (Margin) + (i - 1) * w;
            cen_f_3.right = cen_f_2.left + i * w;
            canvas.drawRoundRect(cen_f_3, bat_head_len / 2, bat_head_len / 2, cen_p);
        }
    }
}
