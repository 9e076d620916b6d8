/*
 * Draws a line chart of integer x→y samples inside a padded frame over a dashed grid.
 * onSizeChanged records the frame and the inner plot size, and onDraw needs both, so drawing
 * depends on the view having been laid out first. Each draw scans the current map for its ranges
 * and scales both axes from zero, so the largest key and the largest value reach 90% of the plot.
 * It then joins consecutive points with gray segments and marks each point with a dot. setData
 * swaps in a new map and schedules a redraw from any thread.
 */
package com.lorraren.pcmlib.view.AMeasureModel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * @Describe:线性波形视图
 */
public class LineWaveView extends View {

    // 外边框
    private RectF rectF;
    /**
     * Stroke width in pixels for every pen; the connecting-line pen uses three times this value.
     */
    private int mDefPaintWidth = 1;
    // 抗锯齿的绘制过滤器
    private DrawFilter mDrawFilter;
    private Paint mDefPen;
    private Paint mDefPenDash;
    // 画提波形的画笔1
    private Paint mWavePenGreen;

    // 画波形的画笔2
    private Paint mWavePenBlack;
    // 画波形的画笔3
    private Paint mWavePenQuad;

    // 采集到的数据map
    private Map<Integer, Integer> xy = new HashMap<>();
    // cols:X轴上多少小格
    private int col = 6;
    // rows:Y轴上多少小格
    private int row = 6;

    // 上下左右的边距
    private int padding = 5;
    /**
     * Dot radius derived from the padding: 2 × 5 / 3 ≈ 3.33 px, so a dot on the plot edge fits
     * inside the 5 px margin.
     */
    private float radius = 2f * padding / 3;

    /**
     * Inner plot size, which is the view size minus the padding on both sides; it stays zero until
     * onSizeChanged runs.
     */
    private int width;
    private int height;

    public LineWaveView(Context context) {
        super(context, null);

        //初始化画笔
        initView();
    }

    public LineWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //初始化画笔
        initView();
    }

    // 初始化画笔
    private void initView() {
        // Adds anti-aliasing and bitmap filtering to whatever paint is used on the canvas this
        // filter is set on in onDraw.
        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        mDefPen = new Paint();
        mDefPen.setStyle(Paint.Style.STROKE);
        mDefPen.setAntiAlias(true);
        mDefPen.setColor(Color.RED);
        mDefPen.setStrokeWidth(mDefPaintWidth);

        mDefPenDash = new Paint();
        mDefPenDash.setStyle(Paint.Style.STROKE);
        // Dashes are 2 px on and 2 px off.
        mDefPenDash.setPathEffect(new DashPathEffect(new float[]{2f, 2f}, 0));
        mDefPenDash.setAntiAlias(true);
        mDefPenDash.setColor(Color.LTGRAY);
        mDefPenDash.setStrokeWidth(mDefPaintWidth);

        mWavePenGreen = new Paint();
        mWavePenGreen.setStyle(Paint.Style.FILL);
        mWavePenGreen.setAntiAlias(true);
        mWavePenGreen.setColor(Color.parseColor("#00C957"));
        mWavePenGreen.setStrokeWidth(mDefPaintWidth);

        mWavePenBlack = new Paint();
        mWavePenBlack.setStyle(Paint.Style.FILL);
        mWavePenBlack.setAntiAlias(true);
        mWavePenBlack.setColor(Color.parseColor("#292421"));
        mWavePenBlack.setStrokeWidth(mDefPaintWidth);

        mWavePenQuad = new Paint();
        mWavePenQuad.setStyle(Paint.Style.FILL);
        mWavePenQuad.setAntiAlias(true);
        mWavePenQuad.setColor(Color.parseColor("#808080"));
        mWavePenQuad.setStrokeWidth(3 * mDefPaintWidth);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Outline of the whole view, drawn before the canvas is translated.
        rectF = new RectF(0, 0, w, h);

        // 宽，高
        width = w - 2 * padding;
        // For example, a 310×300 view gives a 300×290 plot area.
        height = h - 2 * padding;
        LogUtils.e(String.format("cmy:draw width:%d,height:%d",width,height));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画笔去毛边
        canvas.setDrawFilter(mDrawFilter);

        // The border uses view coordinates, so it must be drawn before the translate below moves
        // the origin to the plot's bottom-left corner. After that, upward y is negative, which is
        // why the lines and dots use -height and -drawY.
        canvas.drawRect(rectF, mDefPen);
        // 设置坐标原点左下角
        canvas.translate(padding, padding + height);

        // 设置X轴上的虚线
        float space = 1f * width / col;
        // Draws col − 1 = 5 inner verticals, since the outer edges come from the border. With a
        // width of 300 the spacing is 50, so the lines land at x = 50, 100, …, 250.
        for (int i = 1; i < col; i++) {
            float x = i * space;
            canvas.drawLine(x, 0, x, -height, mDefPenDash);
        }

        space = 1f * height / row;
        // 设置Y轴的虚线，从Y轴起点开始向上画。
        for (int i = 1; i < row; i++) {
            float y = -i * space;
            canvas.drawLine(0, y, width, y, mDefPenDash);
        }

        // 二次处理数据
        ResultXY result = getYMaxAndMin(xy);
        // An empty map yields all zeros, so the default ranges below apply and the loops draw
        // nothing.
        LogUtils.e(String.format("cmy:draw result:%s",result.toString()));
        // 有负值时不绘制数据
        if (result.minY < 0) {
            return;
        }

        int y_max = result.maxY;
        int y_min = result.minY;
        int x_max = result.maxX;
        int x_min = result.minX;

        // A zero maximum, from an empty map or from all-zero data, falls back to 2000 and 50 so
        // the divisions below never divide by zero.
        if (y_max == 0) y_max = 2000;
        if (x_max == 0) x_max = 50;
        // Only the maxima set the scale, so a data value of zero maps to the axis and the maximum
        // sits at 90% of the plot, leaving 10% headroom. minX and minY play no part in the
        // scaling.
        float offsety = 0.9f * height;
        float offsetx = 0.9f * width;

        // 计算缩放比例，屏幕的高宽/数据的高宽
        float scY = offsety / y_max;
        // Example: a 300×290 plot with data {0:0, 25:500, 50:1000} gives scX = 270/50 = 5.4 and
        // scY = 261/1000 = 0.261, so the point (25, 500) is drawn at (135, −130.5).
        float scX = offsetx / x_max;

        // The lines are drawn first so the dots are painted on top of them.
        drawLineX(canvas, scY, scX);

        drawCircleX(canvas, scY, scX);
    }

    // 绘制处理后的黑点和绿点
    private void drawCircleX(Canvas canvas, float scY, float scX) {
        // Points are visited in the map's key-iteration order, so both the order of the lines and
        // which point ends up last follow that order, not necessarily ascending x.
        Iterator<Integer> iterator = xy.keySet().iterator();
        int size = xy.size();
        Integer key;
        for (int i = 0; i < size; i++) {
            key = iterator.next();
            Integer value = xy.get(key);
            float drawX = key * scX;
            // 原始数据的y是向下增长，画的时候向上画
            float drawY = value * scY;
            // hasNext is false only at the final entry, and that entry gets the green dot.
            if (iterator.hasNext()) {
                // 中间画黑点
                canvas.drawCircle(drawX, -drawY, radius, mWavePenBlack);
            } else {
                // 最后画绿色的圆
                canvas.drawCircle(drawX, -drawY, radius, mWavePenGreen);
            }
        }
    }

    // 绘制相邻的直线
    private void drawLineX(Canvas canvas, float scY, float scX) {
        Iterator<Integer> iterator = xy.keySet().iterator();
        int size = xy.size();
        Integer key;

        // -1 stands for "no previous point", so the first entry draws no segment.
        Integer preKey = -1;
        for (int i = 0; i < size; i++) {
            key = iterator.next();
            Integer value = xy.get(key);
            float drawX = key * scX;
            float drawY = value * scY;
            // Each segment runs from the previous key's scaled position to the current one,
            // reading the previous y from the map again.
            if (!preKey.equals(-1)) {
                // 前一个和后一个画直线
                canvas.drawLine(preKey * scX, -xy.get(preKey) * scY, drawX, -drawY, mWavePenQuad);
            }

            if (iterator.hasNext()) {
                preKey = key;
            }
        }
    }

    // 处理数据，求出X和Y的最大值和最小值
    private ResultXY getYMaxAndMin(Map<Integer, Integer> src) {
        Iterator<Integer> iterator = src.keySet().iterator();
        ResultXY result = new ResultXY();
        Integer key;
        int count = 1;
        while (iterator.hasNext()) {
            key = iterator.next();
            Integer value = src.get(key);
            // The first entry seeds all four results so the minimum and maximum start from real
            // data. Seeding from the 0 defaults would report minY as 0 for the values {3, 7}.
            if (count == 1) {
                result.maxX = key;
                result.minX = key;
                result.maxY = value;
                result.minY = value;
            }
            count++;
            if (key > result.maxX) {
                result.maxX = key;
            }
            if (key < result.minX) {
                result.minX = key;
            }
            if (value > result.maxY) {
                result.maxY = value;
            }
            if (value < result.minY) {
                result.minY = value;
            }
        }
        return result;
    }

    /**
     * Holds the four extremes; all of them stay 0 when the map is empty.
     */
    class ResultXY {
        int maxX = 0;
        int minX = 0;
        int maxY = 0;
        int minY = 0;

        @Override
        public String toString() {
            return "ResultXY{" +
                    "maxX=" + maxX +
                    ", minX=" + minX +
                    ", maxY=" + maxY +
                    ", minY=" + minY +
                    '}';
        }
    }

    // 子线程更新UI线程
    public void setData(Map<Integer, Integer> data) {
        // Keeps the caller's map object itself, so later changes to that map appear on the next
        // redraw.
        this.xy = data;
        // postInvalidate may be called off the UI thread, and onDraw then runs on the UI thread.
        postInvalidate();
    }
}
