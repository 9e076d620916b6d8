/*
 * Draws blue vertical line segments on its surface, one per data point. setData with a list clears
 * the area and redraws every column, while setData with one index adds a single line over what is
 * already shown. Drawing runs on the calling thread inside drawSomething.
 */
package com.lorraren.ut3adevicelib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lorraren.ut3adevicelib.R;

import java.util.List;

public class BScanView extends SurfaceView  implements SurfaceHolder.Callback, Runnable {
	
	/**
	 * These fields are static, so InitView changes them for every BScanView instance.
	 */
	public static int MAX = 700 ;   			//最大BScan扫描深度
	private static int  Height = 510;
	long cha ;
	private SurfaceHolder mSurfaceHolder =   getHolder();
	private Canvas mCanvas;  
	private boolean        mIsDrawing;
	private Paint curvePaint ;
	
	private float[] curvePts ;						//曲线的点，每条竖线占4个值，为两端的坐标
	
	public BScanView(Context context) {
		this(context , null);
		
	}
	public BScanView(Context context, AttributeSet attrs) {
		this(context , attrs  , 0);

	}
	public BScanView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		mSurfaceHolder.addCallback(this);
		setFocusable(true);						//设置焦点
		setKeepScreenOn(true);					//设置常亮
		setFocusableInTouchMode(true);
		initPaintAndTools();
	}
	/**
	 * 生成画笔,以及颜色等
	 */
	private void initPaintAndTools()
	{
		curvePaint = new Paint();
		curvePaint.setColor(Color.BLUE);					//普通曲线的画笔
		curvePaint.setStyle(Paint.Style.STROKE);
		curvePaint.setAntiAlias(true);
		curvePaint.setStrokeWidth(4);
	}
	/**
	 * Draws one line from y = 0 to y = H at x = index without clearing, so successive calls build
	 * up the picture column by column.
	 */
	public void setData(int index ,double H)
	{
		curvePts = new float[4];
		curvePts[0] = index;
		curvePts[1] = 0;
		curvePts[2] = index;
		curvePts[3] = (float) H;
		drawSomething(false);    //显示曲线
	}
	public void setData(List<Double> buffer)
	{
	
		// Four floats per element give the two endpoints that Canvas.drawLines reads as one
		// segment. Example: {3.0, 5.5} gives {0,0,0,3, 1,0,1,5.5}, which draws lines at x = 0 and
		// x = 1. A null element fails in toString.
		curvePts = new float[buffer.size() * 4];
		for(int i = 0 ; i < buffer.size();i ++)
		{
			int index = i * 4 ;      //index = i*2（列）*2（每条线坐标点）
			curvePts[index +0] = i;
			curvePts[index +1] = 0;
			curvePts[index +2] = i;
			curvePts[index +3] = Float.parseFloat(buffer.get(i).toString());
			
		}
		drawSomething(true);    //显示曲线
	}
	/**
	 * 初始化界面
	 */
	public void InitView(int mMax , int mHeight)
	{

		MAX = mMax;
		Height = mHeight;
		mIsDrawing =  false;
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
		mIsDrawing = false;
		new Thread(this).start();		//开启线程
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		mIsDrawing =  false;
	}
	
	@Override
	public void run() 
	{
		while(mIsDrawing)
		{
			
		}
	}
	
	/**
	 * 在画布上绘制曲线
	 */
	private void drawSomething(boolean clean)
	{
		try 
		{
			// lockCanvas returns null when the surface is not ready. The exception that follows is
			// swallowed and nothing is drawn, and the canvas is posted back only if one was
			// locked.
			mCanvas			= mSurfaceHolder.lockCanvas();
			if(clean)
				mCanvas.drawColor(getResources().getColor(R.color.draw_area_back_0));
			mCanvas.drawLines(curvePts, curvePaint);
		} 
		catch (Exception e) 
		{
			
		}
		finally
		{
			if(mCanvas!=null) 
				mSurfaceHolder.unlockCanvasAndPost(mCanvas);
		}
		
	}
}
