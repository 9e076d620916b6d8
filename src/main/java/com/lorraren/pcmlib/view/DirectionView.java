/*
 * Draws a rounded bar through the view's centre, shaped like a needle and turned by rotate degrees
 * about that centre. onSizeChanged fixes the centre and a radius of half the width. onDraw sizes
 * the bar from that radius and builds it around the origin after moving there.
 */
package com.lorraren.pcmlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.ColorUtils;
import com.lorraren.pcmbaselib.R;

public class DirectionView extends View {
    //绘制指针的画笔
    private Paint mRingPaintCenter;

    private Context mContext;
    //中心点坐标
    private int x, y;
    //半径
    private int mRadius = 200;
    //抗锯齿
    private DrawFilter mDrawFilter;

    private float rotate = 0;

    private float compassWith = 6;

    /**
     * Only stores the angle; the needle turns at the next onDraw.
     */
    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public DirectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    public DirectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.mContext = context;
        init();
    }

    public DirectionView(Context context) {
        this(context, null);
        this.mContext = context;
        init();

    }

    /**
     * 初始化
     */
    private void init() {
        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        mRingPaintCenter = new Paint();
        // 抗锯齿
        mRingPaintCenter.setAntiAlias(true);
        mRingPaintCenter.setColor(ColorUtils.getColor(R.color.deep_green));
        mRingPaintCenter.setStyle(Paint.Style.FILL);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        x = w / 2;
        y = h / 2;
        // The radius follows the width only, so the bar spans the full height only when the view
        // is at least as tall as it is wide.
        mRadius = x;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bar width is a third of the radius, for example 20 px for a view 120 px wide.
        compassWith = mRadius / 3f;
        //设置旋转
        canvas.rotate(rotate, x, y);
        //抗锯齿
        canvas.setDrawFilter(mDrawFilter);
        //移动中心位置
        canvas.translate(x, y);
        Path path = new Path();
        // A semicircular cap of diameter compassWith at each end, joined by straight sides, gives
        // a bar reaching from -mRadius to +mRadius.
        path.addArc(-compassWith / 2f, -mRadius, compassWith / 2f, -mRadius + compassWith, 0, -180);

        path.lineTo(-compassWith / 2f, mRadius - compassWith / 2f);
        path.addArc(-compassWith / 2f, mRadius - compassWith, compassWith / 2f, mRadius, -180, -180);
        path.lineTo(compassWith / 2f, -mRadius + compassWith / 2f);
        path.close();
        canvas.drawPath(path, mRingPaintCenter);

    }
}
