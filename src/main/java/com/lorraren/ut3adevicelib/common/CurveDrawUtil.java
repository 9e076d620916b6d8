/*
 * Turns the shared list of collected curve points into pixel arrays and passes them to a
 * DrawCurveInterface callback for drawing. RedrawCurve first rescales each point's wave height to
 * the channel's current basic gain and clears the drawn curves. DrawOtherCurves then draws the
 * base curve and builds derived curves from copies of the points, each shifted by a dB offset.
 * Every curve goes through GetCurvePoint, which sorts the points, maps X to pixel columns, adds a
 * flat lead-in, interpolates with Lag, trims the scan delay and pads the end. All input state is
 * read from GlobalPublicVariable, and the callback must be set before any drawing call.
 */
package com.lorraren.ut3adevicelib.common;

import android.content.Context;

import com.blankj.utilcode.util.ToastUtils;
import com.lorraren.ut3adevicelib.R;
import com.lorraren.ut3adevicelib.bean.CurveCollectPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Holds no curve data of its own; every method reads and writes the static fields of
 * GlobalPublicVariable, so results depend on that shared state at call time.
 */
public class CurveDrawUtil {
    /**
     * Used only to resolve string resources and to show the error toast.
     */
    private Context context;
    /**
     * Every drawing path calls this without a null check, so setCallBack has to run before
     * initCurve, RedrawCurve, DrawOtherCurves or GetCurvePoint.
     */
    private CallbackInterface.DrawCurveInterface callBack;

    public CurveDrawUtil(Context context) {
        this.context = context;

    }

    public void setCallBack(CallbackInterface.DrawCurveInterface callBack) {
        this.callBack = callBack;
    }

    /**
     * Entry point when curves are first shown: a non-empty point list is redrawn in full,
     * otherwise the view is just told to clear its curves.
     */
    public void initCurve() {
        if (GlobalPublicVariable.curveCollectPoints.size() > 0) {
            RedrawCurve();
        } else {
            GlobalPublicVariable.curveCollectPoints.clear();
            callBack.onClearCurve();
        }
    }

    /**
     * Recomputes every point at the current basic gain, clears the view and redraws all curves;
     * outside the early exit, every path ends with onClearCurve.
     */
    public void RedrawCurve() {
        //正在制作曲线且未在调节增益时，退出程序
        if ((GlobalPublicVariable.IsCurveMaking) & (!GlobalPublicVariable.IsAdjusting)) {
            return;
        }
        // A null or empty list only clears the view, so DrawOtherCurves never sees an empty base
        // list from here.
        if (GlobalPublicVariable.curveCollectPoints == null || GlobalPublicVariable.curveCollectPoints.size() == 0) {
            callBack.onClearCurve();
        } else {
            //更新拟合曲线的增益值和波高值
            if (GlobalPublicVariable.IsDistanceCompensation) {
                // With distance compensation on, existing curves are removed and nothing is drawn
                // in their place.
                callBack.onClearCurve();
            } else {
                for (CurveCollectPoint cp : GlobalPublicVariable.curveCollectPoints) {
                    // Every point gets the same fixed gain, the channel's current basic gain,
                    // while keeping its own recorded gain, so CalculatedAmplitude can rescale each
                    // height by the gain difference.
                    cp.setFixedGain(GlobalPublicVariable.df1.format(Double.parseDouble(GlobalPublicVariable.passageway.getBasicGain())));
                    cp.setWaveHeightWithFixedGain(CalculatedAmplitude(cp));
                }
                // Clearing comes after the rescale and before the redraw, so the view never shows
                // stale and new curves together.
                callBack.onClearCurve();
                DrawOtherCurves();
            }
        }
    }

    /**
     * Converts the wave height recorded at the point's gain to the height expected at its fixed
     * gain, using the 20·log10 amplitude-to-dB rule.
     */
    private String CalculatedAmplitude(CurveCollectPoint cp) {
        // Example: height 50 recorded at gain 40 with fixed gain 46 gives 50 × 10^(6/20) ≈ 99.76
        // before df1 formatting.
        double waveHeight = Math.pow(10, Math.log10(Double.parseDouble(cp.getWaveHeight())) + (Double.parseDouble(cp.getFixedGain()) - Double.parseDouble(cp.getGain())) / 20.0);
        return GlobalPublicVariable.df1.format(waveHeight);
    }

    /**
     * Draws the base curve, then the derived curves chosen by curve type and reference type; each
     * derived curve is built from copies, so the base points keep their fixed gain and height.
     */
    public void DrawOtherCurves() {
        // The base curve is type 0; GetCurvePoint sorts this shared list in place, so the loops
        // below walk the points in that sorted order.
        GetCurvePoint(GlobalPublicVariable.curveCollectPoints,0);
        //平底孔曲线判断是否绘制对照曲线
        if (GlobalPublicVariable.curveInfo.getCurveType().equals(context.getString(R.string.avg))) {//平底孔
            // These checks compare the raw strings with "0", while each block below checks the
            // parsed number, so a value such as "0.0" enters this branch but draws no contrast
            // curve.
            if (!GlobalPublicVariable.curveInfo.getContrastCurveValue().equals("0") ||
                    !GlobalPublicVariable.curveInfo.getContrastCurveValue1().equals("0") ||
                    !GlobalPublicVariable.curveInfo.getContrastCurveValue2().equals("0")) {//平底孔对照曲线
                // Reference type 0: each non-zero contrast value becomes its own curve, offset
                // from the base curve by a fixed dB amount.
                if (GlobalPublicVariable.curveInfo.getReferenceType() == 0) {//平底孔相同距离永久记录
                    double compensation;
                    List<CurveCollectPoint> interpolationCurveCollectPoints1 = new ArrayList<>();
                    List<CurveCollectPoint> interpolationCurveCollectPoints2 = new ArrayList<>();
                    List<CurveCollectPoint> interpolationCurveCollectPoints3 = new ArrayList<>();
                    //计算判废线的波幅
                    if (Double.parseDouble(GlobalPublicVariable.curveInfo.getContrastCurveValue()) != 0) {
                        // Offset is 40·log10(contrast / hole diameter); for contrast 4 and hole
                        // diameter 2 that is about 12.04 dB, which multiplies each height by about
                        // 4.
                        compensation = 40 * Math.log10(Double.parseDouble(GlobalPublicVariable.curveInfo.getContrastCurveValue()) / Double.parseDouble(GlobalPublicVariable.curveInfo.getHoleDiameter()));
                        for (CurveCollectPoint curveCollectPoint : GlobalPublicVariable.curveCollectPoints) {
                            // A copy is built so that only cp1 gets the offset fixed gain and
                            // height, and the base point stays unchanged.
                            CurveCollectPoint cp1 = new CurveCollectPoint(curveCollectPoint);
                            cp1.setFixedGain(GlobalPublicVariable.df1.format(Double.parseDouble(curveCollectPoint.getFixedGain()) + compensation));
                            cp1.setWaveHeightWithFixedGain(GlobalPublicVariable.df1.format(Math.pow(10, Math.log10(Double.parseDouble(curveCollectPoint.getWaveHeightWithFixedGain())) + compensation / 20.0)));
                            interpolationCurveCollectPoints1.add(cp1);
                        }
                        // The three contrast values map to curve types 1, 5 and 6, which
                        // GetCurvePoint uses to pick the label number passed to the callback.
                        GetCurvePoint(interpolationCurveCollectPoints1,1);
                    }
                    //计算判废线的波幅
                    if (Double.parseDouble(GlobalPublicVariable.curveInfo.getContrastCurveValue1()) != 0) {
                        compensation = 40 * Math.log10(Double.parseDouble(GlobalPublicVariable.curveInfo.getContrastCurveValue1()) / Double.parseDouble(GlobalPublicVariable.curveInfo.getHoleDiameter()));
                        for (CurveCollectPoint curveCollectPoint : GlobalPublicVariable.curveCollectPoints) {
                            CurveCollectPoint cp1 = new CurveCollectPoint(curveCollectPoint);
                            cp1.setFixedGain(GlobalPublicVariable.df1.format(Double.parseDouble(curveCollectPoint.getFixedGain()) + compensation));
                            cp1.setWaveHeightWithFixedGain(GlobalPublicVariable.df1.format(Math.pow(10, Math.log10(Double.parseDouble(curveCollectPoint.getWaveHeightWithFixedGain())) + compensation / 20.0)));
                            interpolationCurveCollectPoints2.add(cp1);
                        }
                        GetCurvePoint(interpolationCurveCollectPoints2,5);
                    }
                    //计算判废线的波幅
                    if (Double.parseDouble(GlobalPublicVariable.curveInfo.getContrastCurveValue2()) != 0) {
                        compensation = 40 * Math.log10(Double.parseDouble(GlobalPublicVariable.curveInfo.getContrastCurveValue2()) / Double.parseDouble(GlobalPublicVariable.curveInfo.getHoleDiameter()));
                        for (CurveCollectPoint curveCollectPoint : GlobalPublicVariable.curveCollectPoints) {
                            CurveCollectPoint cp1 = new CurveCollectPoint(curveCollectPoint);
                            cp1.setFixedGain(GlobalPublicVariable.df1.format(Double.parseDouble(curveCollectPoint.getFixedGain()) + compensation));
                            cp1.setWaveHeightWithFixedGain(GlobalPublicVariable.df1.format(Math.pow(10, Math.log10(Double.parseDouble(curveCollectPoint.getWaveHeightWithFixedGain())) + compensation / 20.0)));
                            interpolationCurveCollectPoints3.add(cp1);
                        }
                        GetCurvePoint(interpolationCurveCollectPoints3,6);
                    }
                }
                // Reference type 1: each point first gets a distance-based search value, and each
                // non-zero contrast value then adds its own fixed offset on top of that.
                if (GlobalPublicVariable.curveInfo.getReferenceType() == 1) {//平底孔相同声程永久记录
                    //计算平底孔搜索曲线
                    double compensation;
                    List<CurveCollectPoint> interpolationCurveCollectPoints1 = new ArrayList<>();
                    List<CurveCollectPoint> interpolationCurveCollectPoints2 = new ArrayList<>();
                    List<CurveCollectPoint> interpolationCurveCollectPoints3 = new ArrayList<>();
                    //计算判废线的波幅
                    if (Double.parseDouble(GlobalPublicVariable.curveInfo.getContrastCurveValue()) != 0) {
                        for (CurveCollectPoint curveCollectPoint : GlobalPublicVariable.curveCollectPoints) {
                            // X is truncated to an int before the log; for X = 100 the
                            // compensation is 20·log10(100) − 8.5 = 31.5 dB.
                            compensation = 20 * Math.log10((int) Double.parseDouble(curveCollectPoint.getX())) - 8.5;

                            CurveCollectPoint cp1 = new CurveCollectPoint(curveCollectPoint);
                            cp1.setΦ2FixedGain(GlobalPublicVariable.df1.format(Double.parseDouble(curveCollectPoint.getFixedGain()) + compensation));
                            // The height is divided by the compensation while the gain is raised
                            // by it; for 31.5 dB the height drops to about 0.027 of its base
                            // value.
                            cp1.setΦ2WaveHeightWithFixedGain(GlobalPublicVariable.df1.format(Math.pow(10, Math.log10(Double.parseDouble(curveCollectPoint.getWaveHeightWithFixedGain())) - compensation / 20.0)));

                            // The search values are written back onto the shared base point, which
                            // the type 7 curve below reads.
                            curveCollectPoint.setΦ2FixedGain(cp1.getΦ2FixedGain());
                            curveCollectPoint.setΦ2WaveHeightWithFixedGain(cp1.getΦ2WaveHeightWithFixedGain());

                            // The offset is cut to a whole number of dB: contrast 4 gives
                            // 40·log10(2) ≈ 12.04, stored as 12.
                            int scrapLine = (int) (40 * Math.log10(Double.parseDouble(GlobalPublicVariable.curveInfo.getContrastCurveValue()) / 2));
                            // The contrast offset is added to the search values, not to the base
                            // values, so this curve sits a fixed distance above the search curve.
                            cp1.setFixedGain(GlobalPublicVariable.df1.format(Double.parseDouble(cp1.getΦ2FixedGain()) + scrapLine));
                            cp1.setWaveHeightWithFixedGain(GlobalPublicVariable.df1.format(Math.pow(10, Math.log10(Double.parseDouble(cp1.getΦ2WaveHeightWithFixedGain())) + scrapLine / 20.0)));
                            interpolationCurveCollectPoints1.add(cp1);
                        }
                        GetCurvePoint(interpolationCurveCollectPoints1,1);
                    }
                    //计算判废线的波幅
                    if (Double.parseDouble(GlobalPublicVariable.curveInfo.getContrastCurveValue1()) != 0) {
                        for (CurveCollectPoint curveCollectPoint : GlobalPublicVariable.curveCollectPoints) {
                            compensation = 20 * Math.log10((int) Double.parseDouble(curveCollectPoint.getX())) - 8.5;

                            CurveCollectPoint cp1 = new CurveCollectPoint(curveCollectPoint);
                            cp1.setΦ2FixedGain(GlobalPublicVariable.df1.format(Double.parseDouble(curveCollectPoint.getFixedGain()) + compensation));
                            cp1.setΦ2WaveHeightWithFixedGain(GlobalPublicVariable.df1.format(Math.pow(10, Math.log10(Double.parseDouble(curveCollectPoint.getWaveHeightWithFixedGain())) - compensation / 20.0)));

                            curveCollectPoint.setΦ2FixedGain(cp1.getΦ2FixedGain());
                            curveCollectPoint.setΦ2WaveHeightWithFixedGain(cp1.getΦ2WaveHeightWithFixedGain());

                            int scrapLine = (int) (40 * Math.log10(Double.parseDouble(GlobalPublicVariable.curveInfo.getContrastCurveValue1()) / 2));
                            cp1.setFixedGain(GlobalPublicVariable.df1.format(Double.parseDouble(cp1.getΦ2FixedGain()) + scrapLine));
                            cp1.setWaveHeightWithFixedGain(GlobalPublicVariable.df1.format(Math.pow(10, Math.log10(Double.parseDouble(cp1.getΦ2WaveHeightWithFixedGain())) + scrapLine / 20.0)));
                            interpolationCurveCollectPoints2.add(cp1);
                        }
                        GetCurvePoint(interpolationCurveCollectPoints2,5);
                    }
                    //计算判废线的波幅
                    if (Double.parseDouble(GlobalPublicVariable.curveInfo.getContrastCurveValue2()) != 0) {
                        for (CurveCollectPoint curveCollectPoint : GlobalPublicVariable.curveCollectPoints) {
                            compensation = 20 * Math.log10((int) Double.parseDouble(curveCollectPoint.getX())) - 8.5;

                            CurveCollectPoint cp1 = new CurveCollectPoint(curveCollectPoint);
                            cp1.setΦ2FixedGain(GlobalPublicVariable.df1.format(Double.parseDouble(curveCollectPoint.getFixedGain()) + compensation));
                            cp1.setΦ2WaveHeightWithFixedGain(GlobalPublicVariable.df1.format(Math.pow(10, Math.log10(Double.parseDouble(curveCollectPoint.getWaveHeightWithFixedGain())) - compensation / 20.0)));

                            curveCollectPoint.setΦ2FixedGain(cp1.getΦ2FixedGain());
                            curveCollectPoint.setΦ2WaveHeightWithFixedGain(cp1.getΦ2WaveHeightWithFixedGain());

                            int scrapLine = (int) (40 * Math.log10(Double.parseDouble(GlobalPublicVariable.curveInfo.getContrastCurveValue2()) / 2));
                            cp1.setFixedGain(GlobalPublicVariable.df1.format(Double.parseDouble(cp1.getΦ2FixedGain()) + scrapLine));
                            cp1.setWaveHeightWithFixedGain(GlobalPublicVariable.df1.format(Math.pow(10, Math.log10(Double.parseDouble(cp1.getΦ2WaveHeightWithFixedGain())) + scrapLine / 20.0)));
                            interpolationCurveCollectPoints3.add(cp1);
                        }
                        GetCurvePoint(interpolationCurveCollectPoints3,6);
                    }
                    // Reads the Φ2 fields written back in the loops above, so this block has to
                    // stay after them.
                    List<CurveCollectPoint> interpolationCurveCollectPoints4 = new ArrayList<>();
                    for (CurveCollectPoint curveCollectPoint : GlobalPublicVariable.curveCollectPoints) {
                        CurveCollectPoint cp1 = new CurveCollectPoint(curveCollectPoint);
                        cp1.setFixedGain(curveCollectPoint.getΦ2FixedGain());
                        cp1.setWaveHeightWithFixedGain(curveCollectPoint.getΦ2WaveHeightWithFixedGain());
                        interpolationCurveCollectPoints4.add(cp1);
                    }
                    GetCurvePoint(interpolationCurveCollectPoints4,7);
                }
            } else if (GlobalPublicVariable.curveInfo.getReferenceType() == 1) {//无对照曲线时只绘制平底孔搜索曲线
                List<CurveCollectPoint> interpolationCurveCollectPoints4 = new ArrayList<>();
                for (CurveCollectPoint curveCollectPoint : GlobalPublicVariable.curveCollectPoints) {
                    CurveCollectPoint cp1 = new CurveCollectPoint(curveCollectPoint);
                    double compensation = 20 * Math.log10((int) Double.parseDouble(curveCollectPoint.getX())) - 8.5;
                    cp1.setFixedGain(GlobalPublicVariable.df1.format(Double.parseDouble(curveCollectPoint.getFixedGain()) + compensation));
                    cp1.setWaveHeightWithFixedGain(GlobalPublicVariable.df1.format(Math.pow(10, Math.log10(Double.parseDouble(curveCollectPoint.getWaveHeightWithFixedGain())) - compensation / 20.0)));
                    interpolationCurveCollectPoints4.add(cp1);
                }
                GetCurvePoint(interpolationCurveCollectPoints4,7);
            }
        }else {//人工缺陷曲线
            // Any curve type other than the flat-bottom-hole type draws three lines, each a copy
            // of the base curve shifted by a dB value stored in curveInfo.
            List<CurveCollectPoint> interpolationCurveCollectPoints1 = new ArrayList<>();
            List<CurveCollectPoint> interpolationCurveCollectPoints2 = new ArrayList<>();
            List<CurveCollectPoint> interpolationCurveCollectPoints3 = new ArrayList<>();
            //计算-评定线
            for (CurveCollectPoint curveCollectPoint : GlobalPublicVariable.curveCollectPoints) {
                double compensation;
                CurveCollectPoint cp1 = new CurveCollectPoint(curveCollectPoint);
                // The offset is used as stored, in dB: for example −6 multiplies every height by
                // 10^(−6/20) ≈ 0.501.
                compensation = GlobalPublicVariable.curveInfo.getEvaluationLine();
                cp1.setFixedGain(GlobalPublicVariable.df1.format(Double.parseDouble(curveCollectPoint.getFixedGain()) + compensation));
                cp1.setWaveHeightWithFixedGain(GlobalPublicVariable.df1.format(Math.pow(10, Math.log10(Double.parseDouble(curveCollectPoint.getWaveHeightWithFixedGain())) + compensation / 20.0)));
                interpolationCurveCollectPoints1.add(cp1);
            }
            // Evaluation, quantitative and scrap lines are drawn as types 2, 3 and 4, and each
            // gets the fixed label value 0.
            GetCurvePoint(interpolationCurveCollectPoints1,2);

            //计算+定量线
            for (CurveCollectPoint curveCollectPoint : GlobalPublicVariable.curveCollectPoints) {
                double compensation;
                CurveCollectPoint cp1 = new CurveCollectPoint(curveCollectPoint);
                compensation = GlobalPublicVariable.curveInfo.getQuantitativeLine();
                cp1.setFixedGain(GlobalPublicVariable.df1.format(Double.parseDouble(curveCollectPoint.getFixedGain()) + compensation));
                cp1.setWaveHeightWithFixedGain(GlobalPublicVariable.df1.format(Math.pow(10, Math.log10(Double.parseDouble(curveCollectPoint.getWaveHeightWithFixedGain())) + compensation / 20.0)));
                interpolationCurveCollectPoints2.add(cp1);
            }
            GetCurvePoint(interpolationCurveCollectPoints2,3);

            //计算+判废线
            for (CurveCollectPoint curveCollectPoint : GlobalPublicVariable.curveCollectPoints) {
                double compensation;
                CurveCollectPoint cp1 = new CurveCollectPoint(curveCollectPoint);
                compensation = GlobalPublicVariable.curveInfo.getScrapLine();
                cp1.setFixedGain(GlobalPublicVariable.df1.format(Double.parseDouble(curveCollectPoint.getFixedGain()) + compensation));
                cp1.setWaveHeightWithFixedGain(GlobalPublicVariable.df1.format(Math.pow(10, Math.log10(Double.parseDouble(curveCollectPoint.getWaveHeightWithFixedGain())) + compensation / 20.0)));
                interpolationCurveCollectPoints3.add(cp1);
            }
            GetCurvePoint(interpolationCurveCollectPoints3,4);
        }
    }

    /**
     * Sorts the given list in place, turns it into per-pixel x and y arrays and sends them to
     * onDrawCurve; an empty list draws nothing, and a curve type outside 0–7 builds the arrays but
     * sends nothing.
     */
    public void GetCurvePoint(List<CurveCollectPoint> curveCollectPointList,int curveType) {
        if (curveCollectPointList.size() == 0) {
            return;
        }
        double[] y;
        double y1;
        // The code after this treats the first point as the leftmost and the last as the
        // rightmost, so it relies on the natural order of CurveCollectPoint being ascending X.
        Collections.sort(curveCollectPointList);

        int[] x = new int[curveCollectPointList.size()];
        double[] yValue = new double[curveCollectPointList.size()];

        // Scan units per pixel over the visible range, with 20 pixels held back from the width:
        // scan range 200, offset 0 and width 420 give 200/400 = 0.5, so X = 100 maps to column
        // 200.
        double ratio = (Double.parseDouble(GlobalPublicVariable.passageway.getScanRange()) - Double.parseDouble(GlobalPublicVariable.passageway.getPingYi())) / (GlobalPublicVariable.DrawAreaWidth - 20);
        // Column of the first point; every curve starts with a flat run from column 0 up to this
        // column.
        int x1 = (int) (Double.parseDouble(curveCollectPointList.get(0).getX()) / ratio);

        if (curveCollectPointList.size() == 1) {//如果只有一个点,直接绘制一条直线
            // With a single point, the line runs only from pixel 0 to that point's column at a
            // constant height. It uses the fixed-gain wave height, and no delay trimming or
            // padding is applied here.
            x = new int[x1];
            yValue = new double[x1];
            for (int i = 0; i < x1; i++) {
                x[i] = i;
                // Heights are treated as a percentage of the draw area: 80 on a 300-pixel-high
                // area gives 240.
                y1 = Double.parseDouble(curveCollectPointList.get(0).getWaveHeightWithFixedGain())*GlobalPublicVariable.DrawAreaHeight/100;
                yValue[i] = y1;
            }
            // The last callback argument is the hole diameter for type 0, a contrast value for
            // types 1, 5 and 6, 0 for types 2–4 and 2 for type 7, each cut to an int.
            switch (curveType) {
                case 0:
                    callBack.onDrawCurve(curveType, x, yValue, (int) Double.parseDouble(GlobalPublicVariable.curveInfo.getHoleDiameter()));break;
                case 1:
                    callBack.onDrawCurve(curveType, x, yValue,(int)Double.parseDouble(GlobalPublicVariable.curveInfo.getContrastCurveValue()));break;
                case 2:
                case 3:
                case 4:
                    callBack.onDrawCurve(curveType, x, yValue, 0);break;
                case 5:
                    callBack.onDrawCurve(curveType, x, yValue,(int)Double.parseDouble(GlobalPublicVariable.curveInfo.getContrastCurveValue1()));break;
                case 6:
                    callBack.onDrawCurve(curveType, x, yValue,(int)Double.parseDouble(GlobalPublicVariable.curveInfo.getContrastCurveValue2()));break;
                case 7:
                    callBack.onDrawCurve(curveType, x, yValue, 2);break;
            }
        } else {
            for (int i = 0; i < curveCollectPointList.size(); i++) {
                x[i] = (int) (Double.parseDouble(curveCollectPointList.get(i).getX()) / ratio);
                yValue[i] =Double.parseDouble(curveCollectPointList.get(i).getWaveHeightWithFixedGain())*GlobalPublicVariable.DrawAreaHeight/100;
            }
            // Height of the first point, reused for the whole lead-in so the curve is flat before
            // the first point.
            y1 = Double.parseDouble(curveCollectPointList.get(0).getWaveHeightWithFixedGain())*GlobalPublicVariable.DrawAreaHeight/100;
            // Column of the last point; interpolated columns run from x1 up to but not including
            // this one.
            int mX = (int) (Double.parseDouble(curveCollectPointList.get(curveCollectPointList.size()-1).getX()) / ratio);
            int[] xk = new int[x1];
            double[] yk = new double[x1];

            for (int i = 0; i < x1; i++) {
                xk[i] = i ;
                yk[i] = y1;
            }
            // 首末点横坐标相同时只取最小和最大波高两点，否则在首末点之间插值
            int[] xSegment;
            double start;
            // When the first and last points fall in the same column, no interpolation is
            // possible, so the smallest and largest heights are drawn as two points in that
            // column.
            if (mX == x1) {
                start = x1;
                xSegment = new int[2];
                y = new double[2];
                // Sorting yValue breaks its pairing with x, which is harmless because only its
                // minimum and maximum are used after this.
                Arrays.sort(yValue);
                xSegment[0] = (int) (start);
                y[0] = yValue[0];
                xSegment[1] = mX;
                y[1] = yValue[yValue.length - 1];

            } else {
                start = x1;
                // One entry per column from x1 to mX − 1, which matches the number of values Lag
                // writes when the point columns ascend.
                xSegment = new int[(int) (mX - start)];
                y = new double[(int) (mX - start)];

                for (int i = 0; i < mX - start; i++) {
                    xSegment[i] = (int) (start + i);
                }
                try {
                    // Any exception from the interpolation is logged and turned into a null
                    // result, which ends this call with a toast and no drawing.
                    y = Lag(x, yValue, xSegment);
                } catch (Exception e) {
                    y = null;
                    LogUtil.e("dev:有采集点生成曲线错误--" + e.getMessage());
                }
            }
            if (y == null) {
                ToastUtils.showLong(context.getString(R.string.error_on_generate_curve));
                return;
            }
            // Lead-in and interpolated segment are joined, so in the interpolated case x_Out holds
            // the consecutive columns 0 to mX − 1.
            int[] x_Out = new int[xk.length + xSegment.length];
            System.arraycopy(xk, 0, x_Out, 0, xk.length);
            System.arraycopy(xSegment, 0, x_Out, xk.length, xSegment.length);

            double[] y_Out = new double[yk.length + y.length];
            System.arraycopy(yk, 0, y_Out, 0, yk.length);
            System.arraycopy(y, 0, y_Out, yk.length, y.length);

            //减去延时，直接移除部分波形，而非使基线水平移动
            int scanDelay = 0;
            // The delay in pixels: offset 10 at ratio 0.5 drops the first 20 columns.
            if (Double.parseDouble(GlobalPublicVariable.passageway.getPingYi()) > 0)
                scanDelay = (int) (Double.parseDouble(GlobalPublicVariable.passageway.getPingYi()) / ratio);
            // If the delay covers more pixels than the curve has, the whole curve would fall
            // before the visible area, so nothing is drawn. When scanDelay equals the length, the
            // trimmed arrays would be empty, so that case is handled here too.
            if (scanDelay >= x_Out.length) {
                callBack.onClearCurve();
                return;
            }
            // x keeps its first n − scanDelay columns while y takes its values from scanDelay
            // onward, so the curve shifts left by scanDelay columns instead of the axis moving.
            int[] x_Out2 = new int[x_Out.length - scanDelay];
            double[] y_Out2 = new double[x_Out.length - scanDelay];
            System.arraycopy(x_Out, 0, x_Out2, 0, x_Out.length - scanDelay);
            System.arraycopy(y_Out, scanDelay, y_Out2, 0, y_Out.length - scanDelay);
            //曲线末尾按最后一个波高值再延长10个点
            x_Out = new int[x_Out2.length + 10];
            y_Out = new double[x_Out2.length + 10];
            System.arraycopy(x_Out2, 0, x_Out, 0, x_Out2.length);
            System.arraycopy(y_Out2, 0, y_Out, 0, y_Out2.length);
            for (int j = 1; j <= 10; j++) {
                x_Out[x_Out2.length - 1 + j] = x_Out2.length - 1 + j;
                y_Out[x_Out2.length - 1 + j] = y_Out2[y_Out2.length - 1];
            }

            // Same label rules as the single-point case above.
            switch (curveType) {
                case 0:
                    callBack.onDrawCurve(curveType, x_Out, y_Out, (int) Double.parseDouble(GlobalPublicVariable.curveInfo.getHoleDiameter()));break;
                case 1:
                    callBack.onDrawCurve(curveType, x_Out, y_Out, (int) Double.parseDouble(GlobalPublicVariable.curveInfo.getContrastCurveValue()));break;
                case 2:
                case 3:
                case 4:
                    callBack.onDrawCurve(curveType, x_Out, y_Out, 0);break;
                case 5:
                    callBack.onDrawCurve(curveType, x_Out, y_Out, (int) Double.parseDouble(GlobalPublicVariable.curveInfo.getContrastCurveValue1()));break;
                case 6:
                    callBack.onDrawCurve(curveType, x_Out, y_Out, (int) Double.parseDouble(GlobalPublicVariable.curveInfo.getContrastCurveValue2()));break;
                case 7:
                    callBack.onDrawCurve(curveType, x_Out, y_Out, 2);break;
            }
        }

    }

    /// <summary>
    /// 在相邻采集点之间按 y = a / x + b 逐点插值
    /// </summary>
    /// <param name="xVal">原始数据x</param>
    /// <param name="yVal">原始数据y</param>
    /// <param name="xValOut">需要插值点的X</param>
    /// <returns>插值后的Y</returns>
    private static double[] Lag(int[] xVal, double[] yVal, int[] xValOut) {
        // Requires xVal to ascend; xValOut's contents are never read, only its length, which must
        // equal xVal[last] − xVal[0] or the write past the end throws.
        int m = xVal.length, len = 0; // 固定密度插值

        double[] yValOut = new double[xValOut.length];
        // For each pair of neighbouring points, y = a/t + b is solved to pass through both, with y
        // as a and z as b in the code.
        for (int j = 1; j < m; j++) {
            int i = j - 1;
            // Example: points (100, 200) and (200, 100) give a = 100·200·100/100 = 20000 and b =
            // 200 − 200·100/100 = 0, so column 150 gets 20000/150 ≈ 133.3.
            double y = xVal[i] * xVal[j] * (yVal[i] - yVal[j]) / (xVal[j] - xVal[i]);
            double z = yVal[i] - xVal[j] * (yVal[i] - yVal[j]) / (xVal[j] - xVal[i]);
            // Each pair fills columns from its left point up to but not including its right one,
            // so the last point's own column is never written; two points in the same column write
            // nothing.
            for (int t = xVal[i]; t < xVal[j]; t++) {
                yValOut[len++] = y / t + z;
            }
        }
        return yValOut;
    }
}
