/*
 * Draws up to two traces as line segments on a transparent canvas: a main trace and, optionally, a
 * peak-memory trace in a second color underneath it. setData and setPeakMemoryData turn each
 * adjacent pair of MeasureItem entries into one segment of four floats (x0, y0, x1, y1) in pts or
 * peakMemoryPts, and onDraw passes those buffers to Canvas.drawLines. onSizeChanged calls
 * InitSurfaceView with the view's size, which sets the vertical scale and reallocates both
 * buffers. Neither setter requests a redraw, so new points appear on the next onDraw. The peak
 * trace stays visible from the first setPeakMemoryData call until clearPeadMemoryData.
 */
package com.lorraren.ut3adevicelib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;

import com.lorraren.ut3adevicelib.R;
import com.lorraren.ut3adevicelib.bean.MeasureItem;

import java.util.Arrays;
import java.util.List;

/**
 ** 描述: 高速曲线绘制
 **
 */
public class CommonViewSinFun extends View {
    /**
     * Static, so it is shared by every instance and changed by any instance's InitSurfaceView; y
     * values are computed as Height minus a value because canvas y grows downward.
     */
    private static int Height = 510;
    /**
     * Also static; each buffer holds MAX segments of four floats, so the default 727 gives 2908
     * floats.
     */
    public static int MAX = 728 - 1;
    private Paint mPaint;
    private Paint mPeakMemoryPaint;
    private float[] pts = new float[MAX * 4];
    private float[] peakMemoryPts = new float[MAX * 4];
    private boolean isPeakMemory=false;
    /**
     * Per-instance copy of the height, used for the midline (pxHeightView/2), the suppression
     * threshold and the bottom row that suppressed points are pinned to.
     */
    private int pxHeightView = 510;

    public CommonViewSinFun(Context context) {
        this(context, null);
    }

    public CommonViewSinFun(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonViewSinFun(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
        initPaintAndTools();
    }

    private void initPaintAndTools() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(1);
        mPaint.setColor(getResources().getColor(R.color.wave_color_0));

        mPeakMemoryPaint = new Paint();
        mPeakMemoryPaint.setStyle(Paint.Style.STROKE);
        mPeakMemoryPaint.setAntiAlias(true);
        mPeakMemoryPaint.setStrokeWidth(1);
        mPeakMemoryPaint.setColor(getResources().getColor(R.color.text_important_0));
    }


    private void initView() {
        //设置可获得焦点
        this.setFocusable(true);
        //设置常亮
        this.setKeepScreenOn(true);
        //设置可触摸
        this.setFocusableInTouchMode(true);
    }


    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        InitSurfaceView(w, h);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawSomething(canvas);
    }

    /**
     * MAX becomes width + 7, so a 720-pixel-wide view gets 727 segments (2908 floats) and accepts
     * lists of up to 727 items. Both buffers are replaced with zeroed arrays, so earlier points
     * are dropped and data must be set again after a resize.
     */
    public void InitSurfaceView(int MAX_X, int MAX_Y){
        this.pxHeightView = MAX_Y;
        MAX = MAX_X + 7;
        Height = MAX_Y;
        pts = new float[MAX * 4];
        peakMemoryPts=new float[MAX*4];

    }

    /**************************************************************************************************
     **
     * 方法说明：描绘函数
     **
     * @param canvas 画布
     *
     **************************************************************************************************/
    private void drawSomething(Canvas canvas)
    {
        try {
            // CLEAR mode erases to transparent whatever color is passed, so stale segments from
            // the previous frame do not remain.
            canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
            // The peak trace is drawn first so the main trace paints over it where the two
            // overlap.
            if(isPeakMemory){
                canvas.drawLines(peakMemoryPts, mPeakMemoryPaint);
            }
            canvas.drawLines(pts, mPaint);
        } catch (Exception e) {
        }
    }

    /***********************************************************************************************
     *
     * @param list     数据源
     * @param XMOVE    为 3 时直接按原始纵坐标绘制
     * @param onePixelPPBNumberOfPoints 抑制百分比，低于该幅度的点画在底部
     */
    public void setData(List<MeasureItem> list, int XMOVE, int onePixelPPBNumberOfPoints) {
        // A list needing more than pts.length floats is ignored and the previous trace stays; with
        // 2908 floats, lists of up to 727 items are accepted.
        if(pts.length<list.size() * 4){
            return;
        }
        // Zeroes every slot from the first unused segment, (size - 1) * 4, to the end, so segments
        // left over from a longer earlier list collapse to the point (0,0). An empty or one-item
        // list gives start 0 and clears the whole buffer.
        Arrays.fill(pts, Math.max(0, list.size() - 1) * 4, pts.length, 0f);

        // n items give n - 1 segments, and each interior point is written twice: as the end of one
        // segment and the start of the next.
        for (int i = 0; i < list.size() - 1; i++) {
            MeasureItem item = list.get(i);
            MeasureItem item1 = list.get(i + 1);
            // A null item stops the fill early, keeping segments already written and whatever the
            // buffer held beyond them.
            if (item == null)
                return;
            if (item1 == null)
                return;

            pts[4 * i] = item.getXValue();
            if (XMOVE == 3) {
                pts[4 * i + 1] = Height - item.getYValue();
            }else{
                int yValue=0;
                // The value is doubled around the midline: y = Height - (v - pxHeightView/2) * 2.
                // If this lies below the suppression line Height - pct * pxHeightView / 100, the
                // point is pinned to the bottom row. With 510 for both heights and pct 10, the
                // line is 459; v = 280 gives 460 and is pinned to 509, while v = 300 gives 420 and
                // is kept.
                if ((Height - (item.getYValue() - pxHeightView/2) * 2) > (Height - onePixelPPBNumberOfPoints*pxHeightView/100)) {
                    yValue=pxHeightView-1;
                }else {
                    yValue=Height - (item.getYValue() - pxHeightView / 2) * 2;
                }
                // A point landing exactly on row 0 (v = 510 with a 510-pixel height) is moved to
                // -2, above the top edge.
                if(yValue==0){
                    yValue=-2;
                }
                pts[4 * i + 1] = yValue;
            }

            pts[4 * i + 2] = item1.getXValue();
            if (XMOVE == 3) {
                pts[4 * i + 3] = Height - item1.getYValue();
            }else{
                int yValue=0;
                if ((Height - (item1.getYValue() - pxHeightView/2) * 2) > (Height - onePixelPPBNumberOfPoints*pxHeightView/100)) {
                    yValue=pxHeightView-1;
                }else {
                    yValue=Height - (item1.getYValue() - pxHeightView / 2) * 2;
                }
                if(yValue==0){
                    yValue=-2;
                }
                pts[4 * i + 3] = yValue;
            }
        }
    }

    /***********************************************************************************************
     *
     * @param list     数据源
     * @param XMOVE    为 3 时直接按原始纵坐标绘制
     * @param onePixelPPBNumberOfPoints 抑制百分比，低于该幅度的点画在底部
     */
    public void setPeakMemoryData(List<MeasureItem> list, int XMOVE, int onePixelPPBNumberOfPoints) {
        // Same size rule as setData. This buffer's tail is not cleared, so segments past the end
        // of a shorter new list remain from the earlier list.
        if(peakMemoryPts.length<list.size() * 4){
            return;
        }
        // The flag is set before the loop, so the trace is shown even when a null item ends the
        // fill early.
        isPeakMemory=true;
        for (int i = 0; i < list.size() - 1; i++) {
            MeasureItem item = list.get(i);
            MeasureItem item1 = list.get(i + 1);
            if (item == null)
                return;
            if (item1 == null)
                return;

            peakMemoryPts[4 * i] = item.getXValue();
            if (XMOVE == 3) {
                peakMemoryPts[4 * i + 1] = Height - item.getYValue();
            }else{
                int yValue=0;
                if ((Height - (item.getYValue() - pxHeightView/2) * 2) > (Height - onePixelPPBNumberOfPoints*pxHeightView/100)) {
                    yValue=pxHeightView-1;
                }else {
                    yValue=Height - (item.getYValue() - pxHeightView / 2) * 2;
                }
                if(yValue==0){
                    yValue=-2;
                }
                peakMemoryPts[4 * i + 1] = yValue;
            }

            peakMemoryPts[4 * i + 2] = item1.getXValue();
            if (XMOVE == 3) {
                peakMemoryPts[4 * i + 3] = Height - item1.getYValue();
            }else{
                int yValue=0;
                if ((Height - (item1.getYValue() - pxHeightView / 2) * 2) > (Height - onePixelPPBNumberOfPoints*pxHeightView/100)) {
                    yValue=pxHeightView-1;
                }else {
                    yValue=    Height - (item1.getYValue() - pxHeightView / 2) * 2;
                }
                if(yValue==0){
                    yValue=-2;
                }
                peakMemoryPts[4 * i + 3] = yValue;
            }
        }
    }
    /**
     * Only hides the peak trace; its buffer keeps its points until the next setPeakMemoryData
     * call.
     */
    public void clearPeadMemoryData(){
        isPeakMemory=false;
    }
}
