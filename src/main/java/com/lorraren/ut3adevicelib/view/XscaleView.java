/*
 * Draws a horizontal ruler along the view's top edge: a baseline, three tiers of tick marks of
 * different lengths, and value labels under the major ticks. ViewWidth sets the ruler length and
 * redrawX sets the value range. onDraw only reads these fields, and neither setter requests a
 * redraw.
 */
package com.lorraren.ut3adevicelib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lorraren.ut3adevicelib.R;

public class XscaleView extends View {

    private Paint mPaint;//创建画笔必须的 必须得有
    private Paint textPaint;
    private Canvas mCanvas;//创建画布类 也是必须有的

    private int pxLengthView = 700;//视图长度 像素
    private int pxLength0 = 5;//最小刻度线长度
    private int pxLength1 = 8;//第1类刻度线长度
    private int pxLength2 = 11;//第二类刻度线长度
    private int itemH = 5;//大刻度数量

    /**
     * After redrawX this holds the span (upper bound minus Translation), not the upper bound.
     */
    float Scale=5000f;//默认设置满量程 5000
    float Translation=0f;//默认偏移 0

    //构造
    public XscaleView(Context context) {
        this(context, null);
    }

    public XscaleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XscaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    //init paint
    private void initPaint() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);//消除锯齿
        mPaint.setStrokeWidth(2f);
        textPaint = new Paint();

        textPaint.setTextSize(18.0f);
        mPaint.setColor(getResources().getColor(R.color.x_axis_text_color_0));//画笔颜色
        textPaint.setColor(getResources().getColor(R.color.x_axis_text_color_0));//字体颜色
    }

    //视图 宽度变量
    public void ViewWidth(int widtheView) {
        // For example, a 720 px wide view gives a 700 px ruler.
        this.pxLengthView = widtheView-20;
    }

    //获取缩放值
    public void redrawX(String Scals,String Translate) {

        // A non-numeric Scals throws NumberFormatException and changes nothing. A bad Translate
        // throws after Scale has already been overwritten.
        Scale =Float.parseFloat(Scals);
        Translation = Float.parseFloat(Translate);
        Scale=Scale-Translation;
    }

    //重写OnDraw()
    @Override
    protected void onDraw(Canvas canvas) {//点坐标从屏幕左上角开始（0,0）
        super.onDraw(canvas);
        mCanvas = canvas;
        //添加背景色
        mCanvas.drawColor(getResources().getColor(R.color.x_axis_back_color_0));

        mCanvas.drawLine(0, 0, pxLengthView+16, 0, mPaint);//(x起始坐标,y开始坐标,结束点x坐标,结束点y坐标,使用的画笔)

        //大刻度线 单位
        for (int i = 0; i <= itemH; i++) {
            int startY = 0;//y开始坐标
            int stopX = pxLengthView/itemH*i;//结束x坐标
            int stopY = pxLength2;//结束y坐标 长度
            mCanvas.drawLine(stopX, startY, stopX, stopY, mPaint);//(x起始坐标,y开始坐标,结束点x坐标,结束点y坐标,使用的画笔)
        }

        for (int j = 0; j <= itemH*2; j++) {
            int startYj = 0;//y开始坐标
            int stopXj = 0;//结束x坐标
            int stopYj = pxLength1;//结束y坐标 长度
            if(j==0){//X轴起点刻度线
                stopXj=2;
            }else{
                stopXj=(pxLengthView/itemH)*j;
            }
            mCanvas.drawLine(stopXj, startYj, stopXj, stopYj, mPaint);//(x起始坐标,y开始坐标,结束点x坐标,结束点y坐标,使用的画笔)
        }

        //最小刻度
        //十分之一刻度线 单位
        for (int i = 0; i <= itemH*10; i++) {
            int startY = 0;//y开始坐标
            // Integer division runs first: 700/5 = 140 and 140/10 = 14, so 51 ticks fall at 0, 14,
            // ..., 700. Other widths can leave the last tick short of the end.
            int stopX = (pxLengthView/itemH)/10*i;//结束x坐标
            int stopY = pxLength0;//结束y坐标 长度
            mCanvas.drawLine(stopX, startY, stopX, stopY, mPaint);//(x起始坐标,y开始坐标,结束点x坐标,结束点y坐标,使用的画笔)
        }


        //X轴 文本局部 刻度值
        for (int i = 0; i <= itemH; i++) {//默认设置满量程
            int txtPosi = 0;
            if(i==0){
                txtPosi = pxLengthView - (pxLengthView/itemH)*i-35;
            }else if(i==itemH){
                txtPosi = pxLengthView - (pxLengthView/itemH)*i;
            }else{
                txtPosi = pxLengthView - (pxLengthView/itemH)*i-25;
            }
            mCanvas.drawText(String.format("%.1f",Scale-Scale*i/5+Translation),txtPosi,28,textPaint);
        }


    }

}
