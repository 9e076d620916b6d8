/*
 * Draws a curved gauge band whose filled length follows degree from 0 to 100, and animates changes
 * on a worker thread. myInvalidate clamps the target, stops any running animation, and starts a
 * thread that steps degree one unit at a time from oldDegree. Each step posts invalidate to the UI
 * thread through the given activity, and onDraw reads the degree that thread writes.
 */
package com.lorraren.pcmlib.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;

public class DashBoardView extends View implements Runnable {
    /**
     * Starts at 100 while oldDegree starts at 0, so the first animation begins from 0 rather than
     * from the initial full band.
     */
    public int degree = 100;
    //绘制圆饼的画笔
    private Paint mRingPaint;
    private Paint mRingPaintCenter;
    private final int mAcPaintWidth = 1;
    //抗锯齿
    private DrawFilter mDrawFilter;
    //View(w,h)
    private int width;
    private int height;
    int count = 0;
    int def = 0;
    int oldDegree = 0;
    int current;
    Activity activity;
    private Thread animThread;
    public DashBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DashBoardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public DashBoardView(Context context) {
        this(context, null);
        init();

    }

    /**
     * 初始化
     */
    private void init() {
        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        mRingPaint = new Paint();
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setAntiAlias(true);
        mRingPaint.setColor(Color.GREEN);
        mRingPaint.setStrokeWidth(mAcPaintWidth);


        mRingPaintCenter = new Paint();
        // 抗锯齿
        mRingPaintCenter.setAntiAlias(true);
        mRingPaintCenter.setColor(Color.RED);
        mRingPaintCenter.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        //抗锯齿
        canvas.setDrawFilter(mDrawFilter);
        //绘制扇形，即饼的一块
        float oval1Left = width * -0.27f;
        float oval1Top = height * 16 / 95f;
        float oval1Right = width * 1.27f;
        float oval1Bottom = height * 4.5f;
        RectF rect1 = new RectF(oval1Left, oval1Top, oval1Right, oval1Bottom);
        Path path = new Path();
        // The outer edge starts at -125° and sweeps degree*0.7, so 100 ends at -55°, symmetric
        // about the top. The inset inner edge then runs back from -119.5+degree*0.59 to -119.5,
        // and close joins it to the band's start.
        path.arcTo(rect1, -125, degree * 0.7f);

        rect1.inset(width * 1 / 18f, height * 11 / 19f);
        path.arcTo(rect1, -119.5f + degree * 0.59f, -degree * 0.59f);
        path.close();
        //绘制扇形
        canvas.drawPath(path, mRingPaintCenter);
    }

    public void myInvalidate(Activity ac, int degree) {
        Thread prev = animThread;
        // The previous thread is joined before count and oldDegree are reset, so two animations
        // never step the shared fields at once.
        if (prev != null && prev.isAlive()) {
            prev.interrupt();
            try {
                prev.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        count = 0;
        if (degree < 0) degree = 0;
        if (degree > 100) degree = 100;
        this.current = degree;
        activity = ac;
        if (current > oldDegree) {
            // A negative def means the value rises; for example, going from 20 to 50 gives def
            // -30.
            def = oldDegree - current;
        } else {
            def = oldDegree - current;
        }

        animThread = new Thread(this);
        animThread.start();

    }

    @Override
    public void run() {
        int degReal = oldDegree;
        // Runs |def|+1 times and assigns degree before stepping, so the last frame shows exactly
        // the target. The sleep spreads a change over about 100 ms; for def -30 that is 3 ms per
        // step.
        while (count <= Math.abs(def)) {
            this.degree = degReal;
            if (def < 0) {
                degReal++;
            } else {
                degReal--;
            }

            activity.runOnUiThread(() -> {
                invalidate();
            });
            try {
                Thread.sleep(def == 0 ? 100 : 100 / (Math.abs(def)));
            } catch (InterruptedException e) {
                LogUtils.e(e.getMessage());
                e.printStackTrace();
                // On interrupt the loop stops early and oldDegree keeps the last drawn value, so
                // the next animation continues from there.
                break;
            }
            count++;

        }
        oldDegree = this.degree;
    }
}
