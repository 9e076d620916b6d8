package com.lorraren.ut3adevicelib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lorraren.ut3adevicelib.R;

public class YscaleView extends View {

    private Paint mPaint;//创建画笔必须的 必须得有
    private Paint textPaint;
    float Scale=5000f;//默认设置满量程 5000

    //y轴固定数据
    public YscaleView(Context context) {
        this(context, null);
    }

    public YscaleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YscaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);//将画笔颜色设置为白色
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);//消除锯齿
        mPaint.setStrokeWidth(2f);
    }

    //重写OnDraw()
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //添加背景色
        canvas.drawColor(getResources().getColor(R.color.zyd_blue));

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(18.0f);

        canvas.drawLine(0, 1, 8, 1, mPaint);
        canvas.drawLine(1, 0, 1, 50*0+502, mPaint);

        // Nine ticks at y = 50*i + 2 (52, 102, ..., 452), each 8 px long from the left edge.
        for (int i = 1; i < 10; i++) {
            int startX = 0;
            int startY = 50*i+2;
            int stopX = 8;
            int stopY = 50*i+2;
            canvas.drawLine(startX, startY, stopX, stopY, mPaint);
        }

        //绘制文本
        //上下限固定值
        canvas.drawText("100", 0.0f, 18.0f, paint);
        canvas.drawText("%", 10.0f, 38.0f, paint);

        //文本局部
        canvas.drawText("90", 8.0f, 57.0f, paint);
        canvas.drawText("80", 8.0f, 107.0f, paint);
        canvas.drawText("70", 8.0f, 157.0f, paint);
        canvas.drawText("60", 8.0f, 207.0f, paint);
        canvas.drawText("50", 8.0f, 257.0f, paint);
        canvas.drawText("40", 8.0f, 307.0f, paint);
        canvas.drawText("30", 8.0f, 357.0f, paint);
        canvas.drawText("20", 8.0f, 407.0f, paint);
        canvas.drawText("10", 8.0f, 457.0f, paint);
    }

}
