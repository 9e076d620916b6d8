/*
 * Lets the user drag the view in both directions inside its parent, using a touch listener the
 * view registers on itself. onAttachedToWindow records the parent, which must be a ViewGroup. On
 * the first touch the parent's width and height are cached as limits. Each move shifts the view by
 * the raw pointer delta, clamps it inside those limits and lays it out at the new position.
 */
package com.lorraren.ut3adevicelib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorraren.ut3adevicelib.common.LogUtil;

public class GainMoveView extends View implements View.OnTouchListener {
    private final String TAG = "cmy:" + this.getClass().getSimpleName();

    private int lastX;
    private int lastY;
    /**
     * These stay 0 until the first ACTION_DOWN and are read only once, so later parent resizes do
     * not change the limits.
     */
    private int maxRight;
    private int maxBottom;
    private ViewGroup parentView;
    public GainMoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GainMoveView(Context context) {
        this(context, null);
    }

    private void initView() {

        setOnTouchListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        parentView = (ViewGroup) this.getParent();

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Logs the tag on every layout pass, including those caused by dragging.
        LogUtil.e(TAG);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // The check on 0 limits the parent size lookup to the first touch, when the parent
                // has already been laid out.
                if (maxRight == 0) {
                    maxRight = parentView.getWidth();
                    maxBottom = parentView.getHeight();
                }
                lastX = x;
                lastY = y;

                break;
            case MotionEvent.ACTION_MOVE:
                // 计算move的位移
                int dx = x - lastX;
                int dy = y - lastY;
                int l = getLeft() + dx;
                int t = getTop() + dy;
                int r = getRight() + dx;
                int b = getBottom() + dy;
                // Each clamp keeps the size: with a width of 100 and maxRight 720, a right edge of
                // 750 becomes 720 and the left edge becomes 620.
                if (l < 0) {
                    l = 0;
                    r = 0 + this.getWidth();
                }
                if (r > maxRight) {
                    r = maxRight;
                    l = r - getWidth();
                }
                if (t < 0) {
                    t = 0;
                    b = 0 + this.getHeight();
                }

                if (b > maxBottom) {
                    b = maxBottom;
                    t = b - getHeight();
                }
                this.layout(l, t, r, b);
                lastX = x;
                lastY = y;

                break;
            default:
                break;
        }
        // Consuming every event keeps the move events coming after ACTION_DOWN.
        return true;
    }
}
