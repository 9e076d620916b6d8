/*
 * Draws a set of stored curves and a dotted grid onto a custom Android view. Each curve comes in
 * through a setter as an X pixel array and a Y value array. The setter keeps the Y values and
 * turns each neighbouring pair of points into one segment in a flat float array, flipping Y
 * against the shared static Height. onDraw reads global state to choose which stored curves to
 * draw: whether the curve-making page is open, and whether the curve type is AVG or DAC. It then
 * draws the grid and the X-axis label. Getters read stored Y values back by index, halved, and the
 * clear methods drop curves by setting arrays to null.
 */
package com.lorraren.ut3adevicelib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;

import com.lorraren.ut3adevicelib.R;
import com.lorraren.ut3adevicelib.common.GlobalPublicVariable;
import com.lorraren.ut3adevicelib.common.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Neither the setters, the clear methods nor InitView call invalidate(), so the caller must ask
 * for a redraw before a change shows on screen.
 */
public class BackAndCurveView extends View {

    private Paint gridLinePaint;   //网格线笔
    private Paint axisTypePaint;  //坐标轴属性笔
    /**
     * Set at the start of each onDraw to the canvas Android passes in, and only used within that
     * call.
     */
    private Canvas mCanvas;
    private Paint mPeakMemoryPaint;  //记忆笔
    private Paint curvePaint;   //曲线笔
    private Paint curveTextPaint;  //曲线文本笔
    private Paint contrastCurvePaint; //对比曲线笔
    private Paint contrastTextCurvePaint; //对比文本曲线笔
    private Paint contrastCurvePaint1; //对比曲线笔1
    private Paint contrastTextCurvePaint1; //对比文本曲线笔1
    private Paint contrastCurvePaint2; //对比曲线笔2
    private Paint contrastTextCurvePaint2; //对比文本曲线笔2
    private Paint evaluationLinePaint;  //判伤曲线笔
    private Paint quantitativeLinePaint;  //定量曲线笔
    private Paint scrapLinePaint;  //废品曲线笔

    /**
     * Segments in Canvas.drawLines form, four floats x0,y0,x1,y1 each in screen pixels; null means
     * the curve is not drawn.
     */
    private float[] curvePts;            //曲线
    private float[] contrastCurvePts;   //对比曲线
    private float[] contrastCurvePts1;   //对比曲线1
    private float[] contrastCurvePts2;   //对比曲线2

    private float[] contrastCurvePtsΦ2;   //对比Φ2

    /**
     * Raw, unflipped Y values as passed to the setters, read by the getters at an index;
     * clearAvgCurveData and clearDacCurveData null only the screen arrays, so these can outlive
     * them.
     */
    private double[] curvePtsY;   //曲线Y值
    private double[] contrastCurvePtsY; //对比曲线Y值

    private double[] contrastCurvePtsΦ2Y; //对比Φ2Y值

    private double[] contrastCurvePts1Y; //对比曲线Y值1
    private double[] contrastCurvePts2Y; //对比曲线Y值2
    private double[] evaluationLinePtsY; //判伤曲线Y值
    private double[] quantitativeLinePtsY; //定量曲线Y值
    private double[] scrapLinePtsY; //废品曲线Y值

    /**
     * Diameter per slot, where 0 means none: no Φ label is drawn and the minimum lookup skips it.
     * holeDiameter pairs with curvePts, holeDiameter0 with contrastCurvePts, and 1, 2 and Φ2 with
     * their matching arrays.
     */
    private int holeDiameter=0;  //孔径
    private int holeDiameter0=0;  //孔径
    private int holeDiameter1=0;  //孔径1
    private int holeDiameter2=0;  //孔径2
    private int holeDiameterΦ2=0;  //孔径Φ2
    /**
     * Static, so one value is shared by every instance, and InitView on any view changes it for
     * all. Setters read it when they run, so points built before InitView keep the old flip base.
     */
    private static int Height= 510;  //线条高度

    private float[] evaluationLinePts;
    private float[] quantitativeLinePts;
    private float[] scrapLinePts;

    /**
     * Public and static; InitView sets it to the measured width plus 7, and nothing else in this
     * class reads it.
     */
    public static int MAX=727;
    //定义画布宽,高
    private int pxLengthView=700;
    private int pxHeightView=510;
    //网格线间距与数量
    private int pxLengthGrid0=10;
    private int itemL0;
    private int pxHeightGrid0;
    private int itemH0;

    private int pxLengthGrid1=70;
    private int itemL1;
    private int pxHeightGrid1;
    private int itemH1;

    public BackAndCurveView(Context context) {
        this(context, null);
    }

    public BackAndCurveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackAndCurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With the default 700×510 area this gives 70 fine columns of 10 px, 10 fine rows of 51
        // px, 10 coarse columns of 70 px and 51 coarse rows of 10 px; InitView recomputes all of
        // them from the real size.
        itemL0=pxLengthView/pxLengthGrid0;
        pxHeightGrid0=51;
        itemH0=pxHeightView/pxHeightGrid0;
        itemL1=pxLengthView/pxLengthGrid1;
        pxHeightGrid1=10;
        itemH1=pxHeightView/pxHeightGrid1;
        initPaintAndTools();
    }

private void initPaintAndTools() {
    // 初始化格子笔
    gridLinePaint=new Paint();
    // The grid colour comes from a resource; every other paint uses a fixed Color constant.
    gridLinePaint.setColor(getResources().getColor(R.color.grid_guides_color_0));
    gridLinePaint.setStyle(Paint.Style.STROKE);
    gridLinePaint.setAntiAlias(true);
    gridLinePaint.setStrokeWidth(1);

    //初始坐标属性笔
    axisTypePaint=new Paint();
    axisTypePaint.setColor(Color.YELLOW);
    axisTypePaint.setStyle(Paint.Style.STROKE);
    axisTypePaint.setAntiAlias(true);
    axisTypePaint.setStrokeWidth(2);

    //初始化记忆笔
    mPeakMemoryPaint=new Paint();
    mPeakMemoryPaint.setColor(Color.YELLOW);
    mPeakMemoryPaint.setStyle(Paint.Style.STROKE);
    mPeakMemoryPaint.setAntiAlias(true);
    mPeakMemoryPaint.setStrokeWidth(1);

    //初始化曲线笔
    curvePaint=new Paint();
    curvePaint.setColor(Color.YELLOW);
    curvePaint.setStyle(Paint.Style.STROKE);
    curvePaint.setAntiAlias(true);
    curvePaint.setStrokeWidth(2);

    //初始化曲线文本笔
    curveTextPaint=new Paint();
    curveTextPaint.setColor(Color.YELLOW);
    // Text paints set only colour and size and keep Paint's default FILL style, so glyphs are
    // drawn solid.
    curveTextPaint.setTextSize(20);

    //初始化对比曲线笔
    contrastCurvePaint=new Paint();
    contrastCurvePaint.setColor(Color.GRAY);
    contrastCurvePaint.setStyle(Paint.Style.STROKE);
    contrastCurvePaint.setAntiAlias(true);
    contrastCurvePaint.setStrokeWidth(2);

    //初始化对比文本曲线笔
    contrastTextCurvePaint=new Paint();
    contrastTextCurvePaint.setColor(Color.GRAY);
    contrastTextCurvePaint.setTextSize(20);

    //初始化对比曲线笔1
    contrastCurvePaint1=new Paint();
    contrastCurvePaint1.setColor(Color.YELLOW);
    contrastCurvePaint1.setStyle(Paint.Style.STROKE);
    contrastCurvePaint1.setAntiAlias(true);
    contrastCurvePaint1.setStrokeWidth(2);

    //初始化对比文本曲线笔1
    contrastTextCurvePaint1=new Paint();
    contrastTextCurvePaint1.setColor(Color.YELLOW);
    contrastTextCurvePaint1.setTextSize(20);

    //初始化对比曲线笔2
    contrastCurvePaint2=new Paint();
    contrastCurvePaint2.setColor(Color.RED);
    contrastCurvePaint2.setStyle(Paint.Style.STROKE);
    contrastCurvePaint2.setAntiAlias(true);
    contrastCurvePaint2.setStrokeWidth(2);

    //初始化对比文本曲线笔2
    contrastTextCurvePaint2=new Paint();
    contrastTextCurvePaint2.setColor(Color.RED);
    contrastTextCurvePaint2.setTextSize(20);

    //初始化判伤线笔
    evaluationLinePaint=new Paint();
    evaluationLinePaint.setColor(Color.YELLOW);
    evaluationLinePaint.setStyle(Paint.Style.STROKE);
    evaluationLinePaint.setAntiAlias(true);
    evaluationLinePaint.setStrokeWidth(2);

    //初始化定量线笔
    quantitativeLinePaint=new Paint();
    quantitativeLinePaint.setColor(Color.GRAY);
    quantitativeLinePaint.setStyle(Paint.Style.STROKE);
    quantitativeLinePaint.setAntiAlias(true);
    quantitativeLinePaint.setStrokeWidth(2);

    //初始化废品线笔
    scrapLinePaint=new Paint();
    scrapLinePaint.setColor(Color.RED);
    scrapLinePaint.setStyle(Paint.Style.STROKE);
    scrapLinePaint.setAntiAlias(true);
    scrapLinePaint.setStrokeWidth(2);
}



    /**
     * 画曲线组数据
     * @param cX X坐标
     * @param curveModelY Y坐标
     */
    public void setCurveMakingData(int[] cX, double[] curveModelY,int holeDiameter){
        this.holeDiameter=holeDiameter;
        // The array reference is kept, not copied, so later changes the caller makes to it show up
        // in getCurveValueByX.
        this.curvePtsY=curveModelY;
        // Segment i joins point i to point i+1 for i up to cX.length-2, so n points fill n-1
        // groups while the array holds n; the last group keeps its default zeros. curveModelY must
        // have at least cX.length entries. An empty cX gives an empty array and no loop.
        curvePts = new float[cX.length * 4];
        for (int i = 0; i < cX.length-1; i++) {
            curvePts[i*4 +0] = cX[i];
            // Subtracting from Height flips Y, because canvas Y grows downward. With Height 510
            // and cX {0,5}, Y {100,120}, the first segment is (0,410)-(5,390).
            curvePts[i*4 + 1] = Height-(float)curveModelY[i];
            curvePts[i*4 + 2] = cX[i+1];
            curvePts[i*4 + 3] = Height-(float)curveModelY[i+1];
        }
    }

    /**
     * 画对比曲线组数据
     * @param cX X坐标
     * @param contrastCurveModelY Y坐标
     */
    public void setContrastCurveData(int[] cX, double[] contrastCurveModelY,int holeDiameter){
        // Same conversion as setCurveMakingData, stored in the first comparison slot with its own
        // diameter.
        this.holeDiameter0=holeDiameter;
        this.contrastCurvePtsY=contrastCurveModelY;
        contrastCurvePts = new float[cX.length * 4];
        for (int i = 0; i < cX.length-1; i++) {
            contrastCurvePts[i*4 +0] = cX[i];
            contrastCurvePts[i*4 + 1] = Height-(float)contrastCurveModelY[i];
            contrastCurvePts[i*4 + 2] = cX[i+1];
            contrastCurvePts[i*4 + 3] = Height-(float)contrastCurveModelY[i+1];
        }
    }

    /**
     * 画对比曲线组数据1
     * @param cX X坐标
     * @param contrastCurveModelY1 Y坐标
     */
    public void setContrastCurve1Data(int[] cX, double[] contrastCurveModelY1,int holeDiameter){
        // Second comparison slot; onDraw draws it in yellow with a yellow Φ label.
        this.holeDiameter1=holeDiameter;
        this.contrastCurvePts1Y=contrastCurveModelY1;
        contrastCurvePts1 = new float[cX.length * 4];
        for (int i = 0; i < cX.length-1; i++) {
            contrastCurvePts1[i*4 +0] = cX[i];
            contrastCurvePts1[i*4 + 1] = Height-(float)contrastCurveModelY1[i];
            contrastCurvePts1[i*4 + 2] = cX[i+1];
            contrastCurvePts1[i*4 + 3] = Height-(float)contrastCurveModelY1[i+1];
        }
    }

    /**
     * 画对比曲线组数据2
     * @param cX X坐标
     * @param contrastCurveModelY2 Y坐标
     */
    public void setContrastCurve2Data(int[] cX, double[] contrastCurveModelY2,int holeDiameter){
        // Third comparison slot; onDraw draws it in red with a red Φ label.
        this.holeDiameter2=holeDiameter;
        this.contrastCurvePts2Y=contrastCurveModelY2;
        contrastCurvePts2 = new float[cX.length * 4];
        for (int i = 0; i < cX.length-1; i++) {
            contrastCurvePts2[i*4 +0] = cX[i];
            contrastCurvePts2[i*4 + 1] = Height-(float)contrastCurveModelY2[i];
            contrastCurvePts2[i*4 + 2] = cX[i+1];
            contrastCurvePts2[i*4 + 3] = Height-(float)contrastCurveModelY2[i+1];
        }
    }

    /**
     * 画对比Φ2曲线组数据
     * @param cX X坐标
     * @param contrastCurveModelYΦ2 Y坐标
     */
    public void setContrastCurveDataΦ2(int[] cX, double[] contrastCurveModelYΦ2,int holeDiameter){
        // onDraw reads none of the Φ2 fields; they come back out only through getCurveValueByXΦ2
        // and getHoleDiameterΦ2.
        this.holeDiameterΦ2=holeDiameter;
        this.contrastCurvePtsΦ2Y=contrastCurveModelYΦ2;
        contrastCurvePtsΦ2 = new float[cX.length * 4];
        for (int i = 0; i < cX.length-1; i++) {
            contrastCurvePtsΦ2[i*4 +0] = cX[i];
            contrastCurvePtsΦ2[i*4 + 1] = Height-(float)contrastCurveModelYΦ2[i];
            contrastCurvePtsΦ2[i*4 + 2] = cX[i+1];
            contrastCurvePtsΦ2[i*4 + 3] = Height-(float)contrastCurveModelYΦ2[i+1];
        }
    }

    /**
     * 画判伤线组数据
     * @param cX X坐标
     * @param determineCurveModelY Y坐标
     */
    public void setDetermineCurveData(int[] cX, double[] determineCurveModelY){
        // DAC lines carry no diameter; onDraw labels them with fixed text instead.
        evaluationLinePtsY=determineCurveModelY;
        evaluationLinePts = new float[cX.length * 4];
        for (int i = 0; i < cX.length-1; i++) {
            evaluationLinePts[i*4 +0] = cX[i];
            evaluationLinePts[i*4 + 1] = Height-(float)determineCurveModelY[i];
            evaluationLinePts[i*4 + 2] = cX[i+1];
            evaluationLinePts[i*4 + 3] = Height-(float)determineCurveModelY[i+1];
        }
    }

    /**
     * 画定量线组数据
     * @param cX X坐标
     * @param quantitativeCurveModelY Y坐标
     */
    public void setQuantitativeCurveData(int[] cX, double[] quantitativeCurveModelY){
        quantitativeLinePtsY=quantitativeCurveModelY;
        quantitativeLinePts = new float[cX.length * 4];
        for (int i = 0; i < cX.length-1; i++) {
            quantitativeLinePts[i*4 +0] = cX[i];
            quantitativeLinePts[i*4 + 1] = Height-(float)quantitativeCurveModelY[i];
            quantitativeLinePts[i*4 + 2] = cX[i+1];
            quantitativeLinePts[i*4 + 3] = Height-(float)quantitativeCurveModelY[i+1];
        }
    }
    /**
     * 画废品线组数据
     * @param cX X坐标
     * @param quantitativeCurveModelY Y坐标
     */
    public void setWasteCurveData(int[] cX, double[] quantitativeCurveModelY){
        // The values go into the scrap line arrays whatever the parameter is called.
        scrapLinePtsY=quantitativeCurveModelY;
        scrapLinePts = new float[cX.length * 4];
        for (int i = 0; i < cX.length-1; i++) {
            scrapLinePts[i*4 +0] = cX[i];
            scrapLinePts[i*4 + 1] = Height-(float)quantitativeCurveModelY[i];
            scrapLinePts[i*4 + 2] = cX[i+1];
            scrapLinePts[i*4 + 3] = Height-(float)quantitativeCurveModelY[i+1];
        }
    }

    /**
     * 清除曲线组数据
     */
    public void clearCurveData(){
        // Only the screen array is dropped. curvePtsY and holeDiameter stay, so getCurveValueByX
        // and CheckIsExitΦ4 still see the old curve.
        curvePts=null;
    }

    /**
     * 清除AVG数据
     */
    public void clearAvgCurveData(){
        // Y arrays and diameters stay, so getContrastCurveValueByX and getMinContrastCurveValueByX
        // go on reading the old values until new setters or clearAllCurveData replace them.
        curvePts=null;
        contrastCurvePts=null;
        contrastCurvePts1=null;
        contrastCurvePts2=null;
    }

    /**
     * 清除DAC数据
     */
    public void clearDacCurveData(){
        // Once any of the three DAC screen arrays is null, getMinContrastCurveValueByX no longer
        // takes its DAC branch and uses the comparison-curve lookup.
        curvePts=null;
        evaluationLinePts=null;
        quantitativeLinePts=null;
        scrapLinePts=null;
    }

    /**
     * 清除所有曲线组数据
     */
    public void clearAllCurveData(){
        // The only clear method that also resets the Y arrays and every diameter, including the Φ2
        // slot.
        curvePts=null;
        contrastCurvePts=null;
        contrastCurvePts1=null;
        contrastCurvePts2=null;
        contrastCurvePtsΦ2=null;
        curvePtsY=null;
        contrastCurvePtsY=null;
        contrastCurvePts1Y=null;
        contrastCurvePts2Y=null;
        contrastCurvePtsΦ2Y=null;
        evaluationLinePts=null;
        quantitativeLinePts=null;
        scrapLinePts=null;
        evaluationLinePtsY=null;
        quantitativeLinePtsY=null;
        scrapLinePtsY=null;
        holeDiameter=0;
        holeDiameter0=0;
        holeDiameter1=0;
        holeDiameter2=0;
        holeDiameterΦ2=0;
    }


    /**
     * 根据当前X位置获取定量线当前值
     * @param pX 当前X位置
     * @return 定量线当前值
     */
    public double getQuantitativeCurveValueByX(int pX){
        // Reads element pX, like getCurveValueByX. The stored value is returned halved.
        return quantitativeLinePtsY[pX]/2;
    }
    /**
     * 根据当前X位置获取曲线当前值
     * @param pX 当前X位置
     * @return 曲线当前值
     */
    public double getCurveValueByX(int pX){
        // pX indexes the Y array as passed to the setter, not a pixel, and must be below its
        // length. A stored 120 returns 60.
        return curvePtsY[pX]/2;
    }
    /**
     * 根据当前X位置获取Φ2曲线当前值
     * @param pX 当前X位置
     * @return Φ2曲线当前值
     */
    public double getCurveValueByXΦ2(int pX){
        // Indexing throws NullPointerException when the Φ2 setter has not run or clearAllCurveData
        // has reset it; the exception reaches the caller.
        return contrastCurvePtsΦ2Y[pX]/2;
    }
    /**
     * 取 孔径
     * @return 孔径
     */
    public int getHoleDiameter(){
        return holeDiameter;
    }

    /**
     * 取 孔径
     * @return 孔径
     */
    public int getHoleDiameterΦ2(){
        return holeDiameterΦ2;
    }

    /**
     * 确认当前是否存在4号基准孔曲线
     * @return true 存在4号基准孔曲线
     */
    public boolean CheckIsExitΦ4(){
        // Checks the four slots onDraw can draw; holeDiameterΦ2 is not consulted.
        if(holeDiameter==4) return true;
        if(holeDiameter0==4) return true;
        if(holeDiameter1==4) return true;
        if(holeDiameter2==4) return true;
        return false;
    }

    /**
     * 根据当前X位置获取对比曲线当前值
     * @param pX 当前X位置
     * @return 对比曲线当前值
     */
    public double getContrastCurveValueByX(int pX){
        double contrastCurveValue=0;
        // The slots are checked in the order main, 0, 1, 2, and the first one with diameter 4
        // wins. Every slot is indexed by pX. The result is 0 when
        // no slot has diameter 4.
        if(holeDiameter==4) contrastCurveValue=curvePtsY[pX];
        else if(holeDiameter0==4) contrastCurveValue=contrastCurvePtsY[pX];
        else if(holeDiameter1==4) contrastCurveValue=contrastCurvePts1Y[pX];
        else if(holeDiameter2==4) contrastCurveValue=contrastCurvePts2Y[pX];
        else return 0;
        // Example: holeDiameter 2 and holeDiameter1 4 select contrastCurvePts1Y[pX]; a stored 80
        // returns 40.
        return contrastCurveValue/2;
    }


    /**
     * 根据当前X位置获取对比曲线当前值
     * @param pX 当前X位置
     * @return 对比曲线当前最小值
     */
    public double getMinContrastCurveValueByX(int pX){
        // A DAC curve has no contrast curves: its lowest line is read instead.
        if(evaluationLinePts!=null && quantitativeLinePts!=null && scrapLinePts!=null) return Math.min(evaluationLinePtsY[pX],Math.min(quantitativeLinePtsY[pX],scrapLinePtsY[pX]))/2;
        double minContrastCurveValue=0;
        // Keyed by diameter, so equal diameters collide and the later put wins: slot 2 over slot 1
        // over slot 0. Every slot with diameter 0 ends up under key 0.
        Map<Integer, double[]> map= new HashMap<Integer, double[]>();
        map.put(holeDiameter0,contrastCurvePtsY);
        map.put(holeDiameter1,contrastCurvePts1Y);
        map.put(holeDiameter2,contrastCurvePts2Y);
        List<Map.Entry<Integer, double[]>> mapList = new ArrayList<Map.Entry<Integer, double[]>>(map.entrySet());//这里将map.entrySet()转换成list
        // An ascending sort puts key 0 first when present, then the smallest real diameter.
        Collections.sort(mapList, new Comparator<Map.Entry<Integer, double[]>>() {//然后通过比较器来实现排序
            @Override
            public int compare(Map.Entry<Integer, double[]> o1, Map.Entry<Integer, double[]> o2) {
                //升序排序
                return o1.getKey().compareTo(o2.getKey());
            }
        });
        // Takes the first non-zero key and stops; for key 0 the continue skips the break. Example:
        // holeDiameter0=2, holeDiameter1=4, holeDiameter2=0 sort to keys 0,2,4, and
        // contrastCurvePtsY[pX]/2 is returned. If every diameter is 0, 0 is returned.
        for(int i=0;i<mapList.size();i++){
            if(mapList.get(i).getKey()!=0) minContrastCurveValue=mapList.get(i).getValue()[pX]/2;
            else continue;
            break;
        }
        return minContrastCurveValue;
    }


    /**
     * 初始化View控件各种尺寸
     * @param measuredWidth 视图宽度
     * @param measuredHeight 视图高度
     */
    public void InitView(int measuredWidth,int measuredHeight){
        // Example with a 720×500 measured size: pxLengthView 700, pxHeightView 502, MAX 727,
        // Height 500; fine grid 70 columns and pxHeightGrid0 50 giving 10 rows; coarse grid
        // pxLengthGrid1 70 giving 10 columns, and 50 rows of 10 px.
        pxLengthView=measuredWidth-20;
        pxHeightView=measuredHeight+2;
        MAX=measuredWidth+7;
        Height= measuredHeight;
        itemL0=pxLengthView/pxLengthGrid0;
        // Integer division: measuredWidth must be at least 30, or pxLengthGrid1 becomes 0 and the
        // next line divides by zero. Likewise measuredHeight below 8 makes pxHeightGrid0 0 before
        // the last line divides by it.
        pxLengthGrid1=pxLengthView/10;
        itemL1=pxLengthView/pxLengthGrid1;
        itemH1=pxHeightView/pxHeightGrid1;
        pxHeightGrid0=pxHeightView/10;
        itemH0=pxHeightView/pxHeightGrid0;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            mCanvas = canvas; // 保存当前canvas
            // CLEAR mode erases the pixels first, then the resource colour fills the whole area as
            // background.
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            mCanvas.drawColor(getContext().getResources().getColor(R.color.draw_area_back_0));
            /**
             * 画组曲线点
             */
            if(GlobalPublicVariable.IsOnCurveMakePage){
                if(curvePts!=null){
                    mCanvas.drawLines(curvePts, curvePaint);
                    // The label sits at pts[10], pts[9]: the x of point 3 and the flipped y of
                    // point 2 (index 2*4+1). This needs at least three points; with fewer the
                    // index throws, the catch below logs it, and the grid is not drawn this frame.
                    if(holeDiameter!=0 && GlobalPublicVariable.curveInfo.getCurveType().equals(getResources().getString(R.string.avg)))mCanvas.drawText("Φ"+holeDiameter,curvePts[10],curvePts[9],curveTextPaint);
                }
            }
            else{
                // The type is compared with the literal "AVG" here, while the label conditions
                // compare with the R.string.avg resource.
                if(GlobalPublicVariable.curveInfo.getCurveType().equals("AVG")){
                    // Any comparison curve hides the main curve, which is drawn only when all
                    // three comparison arrays are null.
                    if(contrastCurvePts!=null || contrastCurvePts1!=null || contrastCurvePts2!=null){
                        if(contrastCurvePts!=null) {
                            mCanvas.drawLines(contrastCurvePts, contrastCurvePaint);
                            if(holeDiameter0!=0)mCanvas.drawText("Φ"+holeDiameter0,contrastCurvePts[10],contrastCurvePts[9],contrastTextCurvePaint);
                        }
                        if(contrastCurvePts1!=null) {
                            mCanvas.drawLines(contrastCurvePts1, contrastCurvePaint1);
                            if(holeDiameter1!=0)mCanvas.drawText("Φ"+holeDiameter1,contrastCurvePts1[10],contrastCurvePts1[9],contrastTextCurvePaint1);
                        }
                        if(contrastCurvePts2!=null) {
                            mCanvas.drawLines(contrastCurvePts2, contrastCurvePaint2);
                            if(holeDiameter2!=0)mCanvas.drawText("Φ"+holeDiameter2,contrastCurvePts2[10],contrastCurvePts2[9],contrastTextCurvePaint2);
                        }
                    }
                    else {
                        if(curvePts!=null){
                            mCanvas.drawLines(curvePts, curvePaint);
                            if(holeDiameter!=0 && GlobalPublicVariable.curveInfo.getCurveType().equals(getResources().getString(R.string.avg)))mCanvas.drawText("Φ"+holeDiameter,curvePts[10],curvePts[9],curveTextPaint);
                        }
                    }
                }
                // A separate if rather than else-if; since one string cannot equal both "AVG" and
                // "DAC", at most one of the two blocks runs.
                if(GlobalPublicVariable.curveInfo.getCurveType().equals("DAC")){
                    if(evaluationLinePts!=null || quantitativeLinePts!=null || scrapLinePts!=null) {
                        if(evaluationLinePts!=null){
                            mCanvas.drawLines(evaluationLinePts, evaluationLinePaint);
                            // The DAC labels use the comparison text paints, giving gray EL,
                            // yellow SL and red RL, with the same index 9 and 10 placement as the
                            // curve labels.
                            mCanvas.drawText("EL",evaluationLinePts[10],evaluationLinePts[9],contrastTextCurvePaint);
                        }
                        if(quantitativeLinePts!=null){
                            mCanvas.drawLines(quantitativeLinePts, quantitativeLinePaint);
                            mCanvas.drawText("SL",quantitativeLinePts[10],quantitativeLinePts[9],contrastTextCurvePaint1);
                        }
                        if(scrapLinePts!=null){
                            mCanvas.drawLines(scrapLinePts, scrapLinePaint);
                            mCanvas.drawText("RL",scrapLinePts[10],scrapLinePts[9],contrastTextCurvePaint2);
                        }
                    }
                    else {
                        if(curvePts!=null){
                            mCanvas.drawLines(curvePts, curvePaint);
                            if(holeDiameter!=0 && GlobalPublicVariable.curveInfo.getCurveType().equals(getResources().getString(R.string.avg)))mCanvas.drawText("Φ"+holeDiameter,curvePts[10],curvePts[9],curveTextPaint);
                        }
                    }
                }
            }
            /**
             * 画网格线
             */

                for (int i = 0; i <= itemL0; i++) {
                    // Fine grid: for each column and row, a 2 px horizontal tick from x to x+2,
                    // starting one pixel left of the column so that it straddles it. Row 0 is
                    // placed at y=1 rather than 0, keeping the 1 px stroke inside the top edge.
                    for (int j = 0; j < itemH0; j++) {
                        int x = i * pxLengthGrid0 - 1;
                        int y = (j == 0) ? 1 : (j * pxHeightGrid0);
                        mCanvas.drawLine(x, y, x + 2, y, gridLinePaint);
                    }
                }

            /**
             * 画网格线
             */
            for (int i = 0; i <= itemL1; i++) {
                // Coarse grid: rows start at j=1, so there are no ticks on the top edge. Column 0
                // is moved to x=1 to stay inside the left edge; the other columns start one pixel
                // left of their line.
                for (int j = 1; j < itemH1; j++) {
                    int x = (i == 0) ? 1 : (i * pxLengthGrid1 - 1);
                    int y = j * pxHeightGrid1;
                    mCanvas.drawLine(x, y, x + 2, y, gridLinePaint);
                }
            }
            // The X-axis type text comes from the global passageway object. Its left edge is at
            // pxLengthView, 22 px above pxHeightView, so it runs into the 20 px right margin that
            // InitView leaves.
            canvas.drawText(GlobalPublicVariable.passageway.getXAxisType(),pxLengthView,pxHeightView-22,contrastTextCurvePaint);
        }
        catch (Exception e){
            // Any exception, such as a short label array or a null global curve info, stops this
            // frame's drawing where it happened and is only logged.
            LogUtil.e(e.getMessage());
        }

    }






}
