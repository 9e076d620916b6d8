/*
 * Draws a blue envelope curve, or a single vertical line, directly onto a SurfaceView's surface.
 * Both setData overloads replace curvePts and draw at once on the calling thread, locking and
 * posting the surface canvas. InitView sets the vertical scale used by the list overload. That
 * overload pins samples below a suppression percentage, read as an integer from the global
 * passageway setting, to the bottom of the view. Height and MAX are static, so they are shared by
 * every instance.
 */
package com.lorraren.ut3adevicelib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lorraren.ut3adevicelib.common.GlobalPublicVariable;

import java.util.List;

public class EnvelopeView extends SurfaceView implements
        SurfaceHolder.Callback, Runnable {
    private SurfaceHolder mSurfaceHolder;
    private Canvas mCanvas;
    private boolean mIsDrawing;

    public static int MAX = 700;
    private static int Height = 510;
    private Paint curvePaint;
    private float[] curvePts;
    long cha;

    /**
     * InitView sets this to the height plus 2, so pinned points at pxHeightView - 2 land exactly
     * on the height given to InitView.
     */
    private int pxHeightView = 510;

    public EnvelopeView(Context context) {
        this(context, null);
    }

    public EnvelopeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnvelopeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mSurfaceHolder = this.getHolder();
        mSurfaceHolder.addCallback(this);
        //设置可获得焦点
        this.setFocusable(true);
        //设置常亮
        this.setKeepScreenOn(true);
        this.setFocusableInTouchMode(true);

        initPaintAndTools();
    }

    private void initPaintAndTools() {

        curvePaint = new Paint();
        curvePaint.setColor(Color.BLUE);
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setAntiAlias(true);
        curvePaint.setStrokeWidth(1);

    }

    /**
     * Replaces the whole curve with one vertical segment at column x, running from the top edge
     * down to y.
     */
    public void setData(int x, double y) {

        curvePts = new float[4];
        curvePts[0] = x;
        curvePts[1] = 0;
        curvePts[2] = x;
        curvePts[3] = (float) y;
        drawSomething(false);
    }

    public void setData(List<Integer> list) {

        // A new buffer is allocated on each call; only size - 1 segments are written, so the last
        // four floats stay 0 and form a zero-length segment at the origin.
        curvePts = new float[list.size() * 4];
        // parseInt throws NumberFormatException if the setting is not an integer; this happens
        // before any drawing and reaches the caller.
        int yiZhi=Integer.parseInt(GlobalPublicVariable.passageway.getYiZhi());

        for (int i = 0; i < (list.size() - 1); i++) {
            // The sample index is the x coordinate, so one sample maps to one pixel column.
            curvePts[4 * i + 0] = (i);
            // 低于抑制线的点画到底部
            if ((Height - (list.get(i) - pxHeightView / 2) * 2) > (Height - yiZhi*pxHeightView/100)) {
                curvePts[4 * i + 1] = pxHeightView-2;

            }else{
                curvePts[4 * i + 1] = Height - (list.get(i) - pxHeightView / 2) * 2 ;
            }
            curvePts[4 * i + 2] = (i + 1);
            if ((Height - (list.get(i + 1) - pxHeightView / 2) * 2) > (Height - yiZhi*pxHeightView/100)) {
                curvePts[4 * i + 3] = pxHeightView-2;

            }else {
                curvePts[4 * i + 3] = Height - (list.get(i + 1) - pxHeightView / 2) * 2;
            }
        }
        drawSomething(true);

    }

    /**
     * 设置绘制区域尺寸
     *
     * @param MAX_X 宽度
     * @param MAX_Y 高度
     */
    public void InitView(int MAX_X, int MAX_Y) {
        this.pxHeightView = MAX_Y+2;
        MAX = MAX_X;
        Height = MAX_Y;
        mIsDrawing = false;

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mIsDrawing = false;
        new Thread(this).start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mIsDrawing = false;
    }

    @Override
    public void run() {
    }


    /**
     * 描绘函数
     *
     * @param isCircle 未使用
     */
    private void drawSomething(boolean isCircle)
    {
        try {
            // If the surface is not ready, lockCanvas returns null; the drawing call then throws
            // inside the try, and nothing is posted.
            mCanvas = mSurfaceHolder.lockCanvas();
            // 清空画布
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            mCanvas.drawLines(curvePts, curvePaint);
        } catch (Exception e) {
        } finally {
            // The canvas is posted only when one was obtained, so a failed lock never leads to an
            // unlock.
            if (mCanvas != null)
                mSurfaceHolder.unlockCanvasAndPost(mCanvas);
        }
    }

}
