/*
 * Draws an echo waveform, with an optional peak-memory trace under it, as line segments on a
 * translucent surface kept above other views. setData and setPeakMemoryData turn MeasureItem lists
 * into coordinate arrays. A background thread started in surfaceCreated redraws whenever setData
 * has raised isUpdate. surfaceChanged resizes both arrays to the surface, and surfaceDestroyed
 * ends the drawing loop. The arrays and flags are written on the caller's thread and read on the
 * drawing thread.
 */
package com.lorraren.ut3adevicelib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lorraren.ut3adevicelib.R;
import com.lorraren.ut3adevicelib.bean.MeasureItem;

import java.util.List;

public class SurfaceViewSinFun extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    // 子线程绘图标志
    private volatile boolean mIsDrawing;

    // 绘图的Canvas
    private Canvas mCanvas;
    // 数据更新标志位
    private volatile boolean isUpdate = true;

    /**
     * Height is per instance; MAX is static, so InitSurfaceView on any instance changes the point
     * count used by every instance.
     */
    private int Height = 510;
    /**
     * Holds MAX + 1 segments of 4 floats each; the initial 727 gives 728 segments, or 2912 floats.
     */
    public static int MAX = 720 + 7;
    // 线条集合点数组   pts[0] pts[1] 是起始点 pts[2] pts[3] 是结束点
    private float pts[] = new float[(MAX + 1) * 4];
    /**
     * Uses the same layout as pts, is filled by setPeakMemoryData, and is drawn before pts so the
     * live trace lies on top.
     */
    private float peakMemoryPts[] = new float[(MAX + 1) * 4];

    // 波形画笔
    private Paint mPaint;
    //峰值记忆画笔
    private Paint mPeakMemoryPaint;

    // 与SurfaceView相关的引用
    private SurfaceHolder mSurfaceHolder;

    /**
     * Set by setPeakMemoryData and cleared by clearPeadMemoryData; it decides whether
     * peakMemoryPts is drawn.
     */
    private boolean isPeakMemory = false;
    /**
     * Full height used for the center offset and the boundary limit in the non-type-3 mapping;
     * InitSurfaceView keeps it equal to Height.
     */
    private int pxHeightView = 510;

    public SurfaceViewSinFun(Context context) {
        this(context, null);
    }

    public SurfaceViewSinFun(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SurfaceViewSinFun(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The translucent format and top Z order let cleared pixels show whatever lies under the
        // surface.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        initView();
        initPaintAndTools();
    }

    /**
     * 初始化画笔相关对象
     */
    private void initPaintAndTools() {
        // 初始化波形画笔
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(1f);
        mPaint.setColor(getResources().getColor(R.color.wave_color_0));

        mPeakMemoryPaint = new Paint();
        mPeakMemoryPaint.setStyle(Paint.Style.STROKE);
        mPeakMemoryPaint.setAntiAlias(true);
        mPeakMemoryPaint.setStrokeWidth(1f);
        mPeakMemoryPaint.setColor(getResources().getColor(R.color.text_important_0));
    }

    private void initView() {

        // 初始化句柄
        mSurfaceHolder = getHolder();
        // 设置回调
        mSurfaceHolder.addCallback(this);

        setFocusable(true);
        // 保持屏幕常亮
        setKeepScreenOn(true);
        setFocusableInTouchMode(true);
    }

    /**
     * 基本波形绘制
     *
     * @param list  绘制的数据
     * @param type  3为总回波
     * @param param 边界按pxHeightView的百分比计算
     */
    public void setData(List<MeasureItem> list, int type, int param) {
        // A list with more points than the array holds is ignored entirely, and the previous trace
        // stays.
        if (pts.length < list.size() * 4) {
            return;
        }
        // Segment i + 1 joins item i to item i + 1, so n items fill segments 1 to n - 1; a null
        // item ends the loop, and later segments keep their old values.
        for (int i = 0; i < list.size() - 1; i++) {
            MeasureItem mi = list.get(i);
            MeasureItem mi1 = list.get(i + 1);
            if (mi == null || mi1 == null) {
                break;
            }
            int pos = (i + 1) * 4;  // 乘以4是因为每个数据要绘制一个线条需要4位数组大小（x0点，y0点，x1点，y1点）
            // Segment 0 starts at (2, Height), the bottom edge. Its end y is set twice below,
            // finally to the second item's y, which gives a rise from the bottom at x = 2.
            if (i == 0) {
                pts[0] = 2;
                pts[1] = Height;
                pts[2] = 2;
            }
            pts[pos + 0] = mi.getXValue();
            if (type == 3)//总回波模式
            {
                // Type 3 maps the value straight up from the bottom: y = Height - value.
                pts[pos + 1] = Height - mi.getYValue();
                if (i == 0) {
                    pts[3] = Height - mi.getYValue();
                }
            } else {
                // Other types double the distance from the vertical center, e.g. Height 510 and
                // value 300 give (300 - 255) * 2 = 90, so y = 420.
                int TemValueHeght = (mi.getYValue() - pxHeightView / 2) * 2;
                int PointValue = Height - TemValueHeght;
                // Points below the limit, param percent above the bottom, snap to pxHeightView -
                // 1; e.g. param 10 gives a limit of 510 - 51 = 459, so value 255 (y 510) becomes
                // 509. Integer division truncates the percentage.
                if (PointValue > (Height - param * pxHeightView / 100))//防止越界
                {
                    PointValue = pxHeightView - 1;
                }
                // A y of exactly 0 is pushed to -2, just above the top edge.
                if (PointValue == 0) {
                    PointValue = -2;
                }
                pts[pos + 1] = PointValue;
                if (i == 0) {
                    pts[3] = PointValue;
                }
            }
            pts[pos + 2] = mi1.getXValue();
            if (type == 3)//总回波模式
            {
                pts[pos + 3] = Height - mi1.getYValue();
                if (i == 0) {
                    pts[3] = Height - mi1.getYValue();
                }
            } else {
                int TemValueHeght = (mi1.getYValue() - pxHeightView / 2) * 2;
                int PointValue = Height - TemValueHeght;
                if (PointValue > (Height - param * pxHeightView / 100))//防止越界
                {
                    PointValue = pxHeightView - 1;
                }
                if (PointValue == 0) {
                    PointValue = -2;
                }
                pts[pos + 3] = PointValue;
                if (i == 0) {
                    pts[3] = PointValue;
                }

            }
        }

        // Raised after the array is written; the drawing thread then redraws once.
        isUpdate = true;
    }


    /**
     * 峰值记忆数据
     *
     * @param list  峰值数据集合
     * @param type  3为总回波
     * @param param 边界按pxHeightView的百分比计算
     */
    public void setPeakMemoryData(List<MeasureItem> list, int type, int param) {
        if (peakMemoryPts.length < list.size() * 4) {
            return;
        }
        // The peak array is mapped the same way as in setData, but isUpdate is not raised, so the
        // peak trace appears on the next redraw triggered by setData.
        isPeakMemory = true;
        for (int i = 0; i < list.size() - 1; i++) {
            MeasureItem mi = list.get(i);
            MeasureItem mi1 = list.get(i + 1);
            if (mi == null || mi1 == null) {
                break;
            }
            int pos = (i + 1) * 4;  // 乘以4是因为每个数据要绘制一个线条需要4位数组大小（x0点，y0点，x1点，y1点）
            if (i == 0) {
                peakMemoryPts[0] = 2;
                peakMemoryPts[1] = Height;
                peakMemoryPts[2] = 2;
            }
            peakMemoryPts[pos + 0] = mi.getXValue();
            if (type == 3)//总回波模式
            {
                peakMemoryPts[pos + 1] = Height - mi.getYValue();
                if (i == 0) {
                    peakMemoryPts[3] = Height - mi.getYValue();
                }
            } else {
                int TemValueHeght = (mi.getYValue() - pxHeightView / 2) * 2;
                int PointValue = Height - TemValueHeght;
                if (PointValue > (Height - param * pxHeightView / 100))//防止越界
                {
                    PointValue = pxHeightView - 1;
                }
                if (PointValue == 0) {
                    PointValue = -2;
                }
                peakMemoryPts[pos + 1] = PointValue;
                if (i == 0) {
                    peakMemoryPts[3] = PointValue;
                }
            }
            peakMemoryPts[pos + 2] = mi1.getXValue();
            if (type == 3)//总回波模式
            {
                peakMemoryPts[pos + 3] = Height - mi1.getYValue();
                if (i == 0) {
                    peakMemoryPts[3] = Height - mi1.getYValue();
                }
            } else {
                int TemValueHeght = (mi1.getYValue() - pxHeightView / 2) * 2;
                int PointValue = Height - TemValueHeght;
                if (PointValue > (Height - param * pxHeightView / 100))//防止越界
                {
                    PointValue = pxHeightView - 1;
                }
                if (PointValue == 0) {
                    PointValue = -2;
                }
                peakMemoryPts[pos + 3] = PointValue;
                if (i == 0) {
                    peakMemoryPts[3] = PointValue;
                }
            }
        }
    }

    /**
     * 清除峰值记忆数据
     */
    public void clearPeadMemoryData() {
        // Hides the peak trace from the next frame on; its array keeps its values, and no redraw
        // is requested.
        isPeakMemory = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder SurfaceHolder) {
        mIsDrawing = true;
        // Each surface creation starts one drawing thread, which stops when surfaceDestroyed
        // clears mIsDrawing.
        new Thread(this).start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder SurfaceHolder, int format, int width, int height) {
        // The buffers follow the real surface size, so the initial 720 by 510 defaults last only
        // until the first change.
        InitSurfaceView(width, height);
        invalidate();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder SurfaceHolder) {
        mIsDrawing = false;
    }

    @Override
    public void run() {
        // Checks isUpdate repeatedly and draws at most once for each time the flag is raised.
        while (mIsDrawing) {
            if (isUpdate) {
                drawSomething();
            }
        }
    }

    /**
     * Resizes the buffers to the surface. This discards any trace already set, and it also changes
     * the static MAX shared by all instances.
     */
    public void InitSurfaceView(int width, int height) {
        pxHeightView = height;
        MAX = width + 7;
        Height = height;
        pts = new float[(MAX + 1) * 4];
        peakMemoryPts = new float[(MAX + 1) * 4];
    }


    /**
     * 绘制波形
     */
    private void drawSomething() {
        // Cleared before drawing, so a setData arriving mid-frame raises it again and triggers
        // another frame.
        isUpdate = false;
        try {
            // 获得canvas对象
            mCanvas = mSurfaceHolder.lockCanvas();
            // 清屏操作
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // The peak trace is drawn first and the live trace second, so the live waveform lies
            // over it.
            if (isPeakMemory) {
                mCanvas.drawLines(peakMemoryPts, mPeakMemoryPaint);
            }
            mCanvas.drawLines(pts, mPaint);
        } catch (Exception e) {

        } finally {
            // lockCanvas can return null when the surface is gone; exceptions during drawing are
            // discarded, and the canvas is posted only if one was obtained.
            if (mCanvas != null)
                // 释放canvas对象并提交画布
                mSurfaceHolder.unlockCanvasAndPost(mCanvas);
        }
    }
}
