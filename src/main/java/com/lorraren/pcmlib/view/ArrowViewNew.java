/*
 * Draws a right-pointing arrow made of four small squares followed by a head block, with a stroked
 * outline and a red fill over the rightmost signalNum of those five segments. onSizeChanged
 * derives every coordinate from the view width, plus vertical centring from the height. onDraw
 * rebuilds both paths from scratch on every frame. setSignalNum triggers a redraw, while
 * setBorderColor only changes the paint used on the next draw.
 */
package com.lorraren.pcmlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;

public class ArrowViewNew extends View {
    //默认填充5格
    private int signalNum = 5;
    private Context mContext;
    private Paint mBorderPaint;
    private Paint mFillPaint;

    private Path mBorderPath;
    private Path mFillPath;
    //抗锯齿
    private DrawFilter mDrawFilter;
    //View(w,h)
    private int width;
    private int height;
    //基准长度单位
    private int wUnit;
    private int hUnit;
    //箭头边框宽度
    private int strokeWidth = SizeUtils.dp2px(3);
    //箭头间隙和间距宽度
    private int marginRightDp = strokeWidth + SizeUtils.dp2px(2);
    //整体箭头离左侧rectView间距
    private int paddingLeft = SizeUtils.dp2px(2);
    //整体箭头离上侧rectView间距
    private int paddingTop = strokeWidth;

    public ArrowViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    public ArrowViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArrowViewNew(Context context) {
        this(context, null);
    }

    /**
     * 设置填充格数
     *
     * @param signalNum
     */
    public void setSignalNum(int signalNum) {
        this.signalNum = signalNum;

        postInvalidate();
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
    }

    /**
     * 初始化
     */
    private void init() {
        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        mBorderPaint = new Paint();
        // 抗锯齿
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStrokeWidth(strokeWidth);
        mBorderPaint.setStyle(Paint.Style.STROKE);

        mFillPaint = new Paint();
        // 抗锯齿
        mFillPaint.setAntiAlias(true);
        mFillPaint.setColor(Color.RED);
        mFillPaint.setStyle(Paint.Style.FILL);


        mBorderPath = new Path();
        mFillPath = new Path();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Replaces the field defaults. For w=140 and h=60: paddingLeft is 23, wUnit 10, height 35,
        // paddingTop 12 and hUnit 9. The squares then sit in the middle band from y=21 to y=39,
        // and the tip is at x=117.
        paddingLeft = w / 6;
        width = w;
        wUnit = w / 14;
        height = w / 4;
        //上下间距
        paddingTop = (h - height) / 2;
        hUnit = (h - paddingTop * 2) / 4;// hUnit小，箭头窄

    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        //抗锯齿
        canvas.setDrawFilter(mDrawFilter);

        mBorderPath.reset();
        mFillPath.reset();
        // Both paths start at a square's top-left corner. The fill path skips the first
        // 5-signalNum squares, so signalNum=2 starts at square 3.
        mBorderPath.moveTo(paddingLeft, paddingTop + hUnit);
        mFillPath.moveTo(paddingLeft + (wUnit + marginRightDp) * (5 - signalNum), paddingTop + hUnit);
        //绘制箭头前的4个方格
        for (int i = 0; i < 4; i++) {
            //左边坐标
            float startX = paddingLeft + (wUnit + marginRightDp) * i;
            float startY = paddingTop + hUnit * 3;
            //右边坐标
            float endX = startX + wUnit;
            float endY = paddingTop + hUnit;


            // Each square is traced top-left, bottom-left, bottom-right, top-right and closed. The
            // pen then moves to the next square's top-left, which lies wUnit plus the gap further
            // right.
            mBorderPath.lineTo(startX, startY);
            mBorderPath.lineTo(endX, startY);
            mBorderPath.lineTo(endX, endY);
            mBorderPath.close();

            mBorderPath.moveTo(paddingLeft + (wUnit + marginRightDp) * (i + 1), paddingTop + hUnit);


            // Square i is filled when i >= 5 - signalNum; for example, signalNum 2 fills only
            // square 3 before the head.
            if (signalNum + i > 4) {
                mFillPath.lineTo(startX, startY);
                mFillPath.lineTo(endX, startY);
                mFillPath.lineTo(endX, endY);
                mFillPath.close();
                mFillPath.moveTo(paddingLeft + (wUnit + marginRightDp) * (i + 1), paddingTop + hUnit);
            }

        }


        //箭头最后坐标
        float startX = paddingLeft + (wUnit + marginRightDp) * 4;
        // The head starts as a fifth square-height stub, steps out to the full arrow height, meets
        // at the tip (width - paddingLeft, vertical centre), and returns to the contour's start
        // point.
        mBorderPath.lineTo(startX, paddingTop + hUnit * 3);
        mBorderPath.lineTo(startX + wUnit, paddingTop + hUnit * 3);

        mBorderPath.lineTo(startX + wUnit, paddingTop + height);

        mBorderPath.lineTo(width - paddingLeft, paddingTop + height / 2);
        mBorderPath.lineTo(startX + wUnit, paddingTop);
        mBorderPath.lineTo(startX + wUnit, paddingTop + hUnit);
        mBorderPath.lineTo(startX, paddingTop + hUnit);


        // The head counts as the first segment, so any positive signalNum fills it and 0 leaves
        // the arrow unfilled.
        if (signalNum > 0) {
            mFillPath.lineTo(startX, paddingTop + hUnit * 3);
            mFillPath.lineTo(startX + wUnit, paddingTop + hUnit * 3);

            mFillPath.lineTo(startX + wUnit, paddingTop + height);

            mFillPath.lineTo(width - paddingLeft, paddingTop + height / 2);
            mFillPath.lineTo(startX + wUnit, paddingTop);
            mFillPath.lineTo(startX + wUnit, paddingTop + hUnit);
            mFillPath.lineTo(startX, paddingTop + hUnit);
        }

        //绘制
        canvas.drawPath(mBorderPath, mBorderPaint);
        canvas.drawPath(mFillPath, mFillPaint);

    }


}
