/*
 * Draws and drags gate marker "A". It is yellow when global gate 0 is selected and blue otherwise.
 * initView stores the line width and bounds and derives a distance per pixel from the global scan
 * range and offset. onDraw lays the view out again at the stored bounds. It then draws a
 * full-height vertical line when the envelope is open or the detection type is 3, and otherwise a
 * horizontal line lineWidth long. A drag moves the view in both directions within screenWidth by
 * screenHeight and stores the new bounds. It also selects gate 0, reports the position through the
 * listener and, in vertical mode, writes the gate's start distance to global state. The
 * performance test page ignores touches.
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

public class GateAView extends View{

    private Paint mPaint;
    private Paint textPaint;

    /**
     * -1 means initView has not been called yet, and onDraw draws nothing in that state.
     */
    private int lineWidth=-1;
    private int l1;
    private int t1;
    private int r1;
    private int b1;
    private Canvas mCanvas;

    private int screenWidth;
    private int screenHeight;
    private int lastX;
    private int lastY;
    private CallbackInterface.OnGateMoveListener callBack;
    
	public GateAView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		getResources().getDisplayMetrics();
        screenWidth=720;
        screenHeight=510;

		//设置画笔
		initPaint();
	}

	public void setCallBack(CallbackInterface.OnGateMoveListener callBack) {
		this.callBack = callBack;
	}

	public GateAView(Context context) {
		this(context, null);
	}
	public GateAView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	

	private void initPaint() {
		
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(2);
		
		textPaint = new Paint();
		textPaint.setTextSize(36);

		if (GlobalPublicVariable.CurrentlySelectedGate==0) {
			textPaint.setColor(Color.YELLOW);
			mPaint.setColor(Color.YELLOW);
		} else {
			textPaint.setColor(Color.BLUE);
			mPaint.setColor(Color.BLUE);

		}
	}
	
	/**
	 * Re-reads the selected gate so the colors can be refreshed after it changes. textPaint is
	 * recreated here and mPaint is only recolored, so initPaint must already have run, as the
	 * constructor does.
	 */
	public void InitColor() {

		textPaint = new Paint();
		textPaint.setTextSize(36);

		if (GlobalPublicVariable.CurrentlySelectedGate==0) {
			textPaint.setColor(Color.YELLOW);
			mPaint.setColor(Color.YELLOW);
		} else {
			textPaint.setColor(Color.BLUE);
			mPaint.setColor(Color.BLUE);

		}
	}

	/**
	 * Distance per pixel, set by initView and used to turn the gate's left edge into a start
	 * distance.
	 */
	private double unWidth = 0; // 每个像素点的距离

	public void InitScreenSize(int screenWidth, int screenHeight) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mCanvas = canvas;
		this.layout(l1, t1, r1, b1);
		if(lineWidth==-1){
			return;
		}
		if(GlobalPublicVariable.IsEnvelopeOpen || GlobalPublicVariable.passageway.getJianBoType()==3){
			// Vertical mode: a line down the view's left edge, as tall as screenHeight.
			mCanvas.drawLine(0, 0, 0, screenHeight, mPaint);
			canvas.drawText("A",2, 26, textPaint);

		}else{
			// Horizontal mode: the gate level is drawn 4 pixels below the view's top edge,
			// lineWidth pixels long.
			mCanvas.drawLine(0, 4, lineWidth, 4, mPaint);
			canvas.drawText("A", 2, 38, textPaint);
		}



	}

	public void initView(int lineWidth,int l1, int t1, int r1, int b1) {

		// With scan range 100, offset 0 and DrawAreaWidth 720, unWidth is 100 / 700 ≈ 0.142857.
		// Non-numeric strings throw NumberFormatException before any field is set.
		unWidth = (Double.parseDouble(GlobalPublicVariable.passageway.getScanRange()) - Double
				.parseDouble(GlobalPublicVariable.passageway
						.getPingYi()))
				/ (GlobalPublicVariable.DrawAreaWidth-20);

		this.lineWidth = lineWidth;
		this.l1 = l1;
		this.t1 = t1;
		this.r1 = r1;
		this.b1 = b1;

		this.layout(l1, t1, r1, b1);

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		int ea = event.getAction();
		switch (ea) {
		case MotionEvent.ACTION_DOWN:
			// On the performance test page every drag step is skipped, but the event is still
			// consumed because true is returned.
			if(GlobalPublicVariable.IsOnPerformanceTestPage){
				break;
			}
			// 获得开始时的坐标
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			// Touching the gate makes gate 0 the global selection; the paints keep their colors
			// until InitColor runs.
			if(GlobalPublicVariable.CurrentlySelectedGate != 0){
				GlobalPublicVariable.CurrentlySelectedGate = 0;

			}
			break;
		case MotionEvent.ACTION_MOVE:

			if(GlobalPublicVariable.IsOnPerformanceTestPage){
				break;
			}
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
				// 限制在屏幕范围内移动
				left = left + dx;
				right = right + dx;
				top = top + dy;
				bottom = bottom + dy;
				if (left < 0) {
					left = 0;
					right = left + this.getWidth();
				}
				if (right > screenWidth) {
					right = screenWidth;
					left = right - this.getWidth();
				}
				if (top < 0) {
					top = 0;
					bottom = 0 + this.getHeight();
				}
				if (bottom > screenHeight) {
					top = screenHeight - this.getHeight();
					bottom = screenHeight;
				}
				this.layout(left, top, right, bottom);
				// The new bounds are stored because onDraw lays the view out at l1..b1; without
				// them the next draw would move the gate back.
				l1 = left;
				t1 = top;
				r1 = right;
				b1 = bottom;


				if(GlobalPublicVariable.IsEnvelopeOpen || GlobalPublicVariable.passageway.getJianBoType()==3){
					// The start distance is the left edge times unWidth; left 350 with unWidth
					// 0.142857 gives 50, formatted by df1.
					GlobalPublicVariable.EnvelopeGateAStart = GlobalPublicVariable.df1.format(left*unWidth);
				}
					callBack.gateMoving(left + "_" + top + "_" + right + "_" + bottom);

				// X,Y坐标也不断更新
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();

			break;
		case MotionEvent.ACTION_UP:

			if(GlobalPublicVariable.IsOnPerformanceTestPage){
				break;
			}
			// Signals the end of a drag so the listener can act on the final position that
			// gateMoving last reported.
			callBack.gateEndMoving("");

			break;
		}
		return true;

	}

}
