/*
 * Shows a yellow "▼" marker that the user drags up and down only. initView places the view at
 * given bounds and stores them, and onDraw lays the view out at those stored bounds again. Each
 * move shifts top and bottom by the raw pointer delta, keeps the view between 0 and screenHeight,
 * and sends the new bounds to the listener as "left_top_right_bottom".
 */
package com.lorraren.ut3adevicelib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorraren.ut3adevicelib.common.CallbackInterface;

public class CurvePointAdjustView extends View {

    /**
     * Bounds given to initView; onDraw re-applies them on every draw.
     */
    private int l1;
    private int t1;
    private int r1;
    private int b1;

    /**
     * Default to 720 by 510 until InitScreenSize is called; only screenHeight limits movement
     * here.
     */
    private int screenWidth;
    private int screenHeight;
    private Paint textPaint;
    private int lastX;
    private int lastY;
    private CallbackInterface.OnCurvePointMoveListener callBack;

    public void setCallBack(
            CallbackInterface.OnCurvePointMoveListener callBack) {
        this.callBack = callBack;
    }

    public CurvePointAdjustView(Context context) {
        this(context, null);
    }

    public CurvePointAdjustView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CurvePointAdjustView(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getResources().getDisplayMetrics();
        screenWidth = 720;
        screenHeight = 510;

        //设置画笔
        initPaint();
    }

    private void initPaint() {

        textPaint = new Paint();
        textPaint.setColor(Color.YELLOW);
        textPaint.setTextSize(64);

    }
    public void InitScreenSize(int screenWidth ,int screenHeight){
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        this.layout(l1, t1, r1, b1);
        // The glyph's baseline sits at y = 32 at 64-pixel text size, near the top of the view.
        canvas.drawText("▼", 2, 32, textPaint);

    }

    public void initView(int l1 ,int t1 ,int r1 ,int b1){

        this.l1 = l1;
        this.t1 = t1;
        this.r1 = r1;
        this.b1 = b1;

        this.layout(this.l1, this.t1, this.r1, this.b1);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true on every event, including ACTION_DOWN, is what makes the view receive the
        // ACTION_MOVE events that follow.
        super.onTouchEvent(event);

        int ea = event.getAction();
        switch (ea) {
            case MotionEvent.ACTION_DOWN:
                // 获得开始时的坐标
                lastX = (int) event.getRawX();
                // Raw screen coordinates are used so the delta does not change as the view itself
                // moves under the finger.
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:

                // 获得滑动中的坐标
                int dx = (int) event.getRawX();
                dx = dx - lastX;
                int dy = (int) event.getRawY();
                dy = dy - lastY;
                // 获得layout原左，上，右，下的坐标
                int left = getLeft();
                int top = getTop();
                int right = getRight();
                int bottom = getBottom();

                // 只允许纵向移动
                top = top + dy;
                bottom = bottom + dy;

                if (top < 0) {
                    top = 0;
                    bottom = 0 + this.getHeight();
                }
                // For a 40-pixel-high marker with screenHeight 510, a top of 480 gives a bottom of
                // 520, so it is set back to top 470 and bottom 510.
                if (bottom > screenHeight) {
                    top = screenHeight - this.getHeight();
                    bottom = screenHeight;
                }

                // 重新设置layout的各个方向的坐标，这样view就可以随着手指的移动而动的！
                // 每次移动时，原来开始的坐标点都会发生变化，所以不断更新view就可以了
                this.layout(left, top, right, bottom);
                // setCallBack must have been called before a drag, since the listener is called on
                // every move.
                callBack.onMove(left + "_" + top + "_" + right + "_" + bottom);

                // X,Y坐标也不断更新
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
        }
        return true;

    }

}
