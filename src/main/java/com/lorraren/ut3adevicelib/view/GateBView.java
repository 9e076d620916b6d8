/*
 * Draws a draggable B gate marker and reports where it is dragged. initView sets the bounds and
 * line length, and derives a units-per-pixel factor from the shared channel settings. onDraw
 * reapplies the stored bounds and draws a horizontal gate line, or a vertical line when
 * IsEnvelopeOpen is set or JianBoType is 3, each labeled "B". Dragging moves the view within
 * screenWidth by screenHeight, stores the new bounds and passes them to the OnGateMoveListener.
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
import com.lorraren.ut3adevicelib.common.GlobalPublicVariable;

/***
 * Des:B闸门控件
 *
 */
public class GateBView extends View {


    private Paint mPaint;

    private int screenHeight;
    private int screenWidth;


    private int left, top, right, bottom;

    /*
    记录坐标值
     */
    private int lastX, lastY;


    /**
     * Stays -1 until initView runs, and onDraw draws nothing while it is -1.
     */
    private int lineWidth = -1;

    private Canvas mCanvas;

    private CallbackInterface.OnGateMoveListener callBack;

    private Paint textPaint;

    /**
     * Scan units per pixel, set in initView; the left edge is multiplied by it to give
     * EnvelopeGateBStart.
     */
    private double unWidth = 0;

    public void setCallBack(CallbackInterface.OnGateMoveListener callBack) {
        this.callBack = callBack;
    }

    public GateBView(Context context) {
        this(context, null);
    }

    public GateBView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GateBView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getResources().getDisplayMetrics();
        // Drag limits default to 720 by 510 until InitScreenSize replaces them.
        screenWidth = 720;
        screenHeight = 510;
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(2f);

        textPaint = new Paint();
        textPaint.setTextSize(36);


        // The gate is yellow when gate 1 is the selected gate, otherwise blue; the choice holds
        // until InitColor runs again.
        if (GlobalPublicVariable.CurrentlySelectedGate == 1) {
            textPaint.setColor(Color.YELLOW);
            mPaint.setColor(Color.YELLOW);
        } else {
            textPaint.setColor(Color.BLUE);
            mPaint.setColor(Color.BLUE);
        }

    }

    /**
     * Re-reads the selected gate and recolors both paints; it replaces textPaint but keeps mPaint,
     * and it does not request a redraw itself.
     */
    public void InitColor(){
        textPaint = new Paint();
        textPaint.setTextSize(36);


        if (GlobalPublicVariable.CurrentlySelectedGate == 1) {
            textPaint.setColor(Color.YELLOW);
            mPaint.setColor(Color.YELLOW);
        } else {
            textPaint.setColor(Color.BLUE);
            mPaint.setColor(Color.BLUE);
        }
    }

    public void InitScreenSize(int width, int height){
        this.screenWidth = width;
        this.screenHeight = height;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mCanvas = canvas;
        // Reapplies the stored bounds on every draw, so the gate goes back to the bounds from
        // initView or the last drag.
        layout(left, top, right, bottom);
        if (lineWidth == -1)
            return;
        boolean isCoverEmulatorOpen = GlobalPublicVariable.IsEnvelopeOpen || GlobalPublicVariable.passageway.getJianBoType() == 3;
        if (isCoverEmulatorOpen) {
            //绘制竖线
            mCanvas.drawLine(0, 0, 0, screenHeight, mPaint);
            //绘制文字
            canvas.drawText("B", 2, 38 - 12, textPaint);
        } else {
            //绘制B门线
            mCanvas.drawLine(0, 4, lineWidth, 4, mPaint);
            //绘制文字
            canvas.drawText("B", 2, 40 - 2, textPaint);
        }
    }

    public void initView(int lineWidth, int left, int top, int right, int bottom) {

        // Units per pixel across the drawing width less 20 px, e.g. scan range 100, offset 0 and
        // DrawAreaWidth 520 give 100 / 500 = 0.2. parseDouble throws if either setting is not a
        // number.
        unWidth = (Double.parseDouble(GlobalPublicVariable.passageway.getScanRange()) - Double.parseDouble(GlobalPublicVariable.passageway.getPingYi())) / (GlobalPublicVariable.DrawAreaWidth - 20);
        this.lineWidth = lineWidth;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        layout(left, top, right, bottom);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep the deltas correct while the view itself moves under
                // the finger.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();

                // Touching marks gate 1 as selected; the colors change only when InitColor runs.
                if (GlobalPublicVariable.CurrentlySelectedGate != 1)
                    GlobalPublicVariable.CurrentlySelectedGate = 1;
                break;
            case MotionEvent.ACTION_MOVE:
                //计算移动值
                int dx = (int) event.getRawX() - lastX;
                int dy = (int) event.getRawY() - lastY;
                //获取到控件的Left Top Right Bottom相对坐标（即相对父控件的坐标）
                int left = dx + getLeft();
                int top = dy + getTop();
                int right = dx + getRight();
                int bottom = dy + getBottom();

                //不允许超过Left、Right边界
                if (left < 0) {
                    left = 0;
                    right = left + getWidth();
                }
                if (right > screenWidth) {
                    right = screenWidth;
                    left = right - getWidth();
                }

                // 不能超过Top、Bottom边界
                if (top < 0) {
                    top = 0;
                    bottom = top + getHeight();
                }
                if (bottom > screenHeight) {
                    bottom = screenHeight;
                    top = bottom - getHeight();
                }
                //用layout重新定位，四个参数分别对应上面的四个坐标值
                layout(left, top, right, bottom);
                // Stored so that the next onDraw, which calls layout with these fields, keeps the
                // dragged position.
                this.left = left; this.top = top; this.right = right; this.bottom = bottom;
                if (GlobalPublicVariable.IsEnvelopeOpen || GlobalPublicVariable.passageway.getJianBoType() == 3) {
                    // For example, left 50 with unWidth 0.2 gives 10 before df1 formatting.
                    GlobalPublicVariable.EnvelopeGateBStart = GlobalPublicVariable.df1.format(left * unWidth);
                }
                // Bounds are sent as left_top_right_bottom in parent coordinates; callBack has to
                // be set before any drag.
                callBack.gateMoving(left + "_" + top + "_" + right + "_" + bottom);
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // The end-of-drag callback is skipped on the performance test page, but the move
                // callbacks are not.
                if (!GlobalPublicVariable.IsOnPerformanceTestPage)
                    callBack.gateEndMoving("");
            default:
                break;
        }
        // Returning true consumes the whole gesture, so this view keeps receiving MOVE and UP.
        return true;

    }
}
