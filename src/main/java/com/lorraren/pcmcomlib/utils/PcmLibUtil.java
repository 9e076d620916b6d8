/*
 * Static helpers that turn raw readings into display strings, distances, heights, currents and
 * angles, and that average sample arrays after trimming extremes. Height, current and LFC values
 * come from a quadratic whose three coefficients are read from PcmPreference under a named key,
 * with index 0 the constant, 1 the linear and 2 the squared term. getI then scales that quadratic
 * by half of a distance plus a fixed offset. getTheoryH supplies the ratio-based height that
 * getHeight corrects, and no state is kept between calls.
 */
package com.lorraren.pcmcomlib.utils;

import com.blankj.utilcode.util.LogUtils;
import com.lorraren.pcmcomlib.MeasureConst;
import com.lorraren.pcmcomlib.config.PcmPreference;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PcmLibUtil {
    //标尺磁力计高度补偿
    private static final double HeightDifferenceWithMagneticBase = 4.5 / (double) 100;

    //非标尺补偿
    private static final double HeightDifferenceWithoutMagneticBase = 4.5 / (double) 100;
    /**
     * Offset added to the distance value in getLFC before getI halves the product.
     */
    private static final double LFCDifference = 0.041;
    /**
     * Scale factor for getTheoryH and getTheoryH1, whose heights are D times the ratio y/(x−y).
     */
    private static final int D = 376;

    /**
     * Input is in tenths of a milliampere: 1234 gives "123.4mA" and 20000 gives "2.00A". Exactly
     * 10000 stays on the milliampere branch as "1000.0mA", and any negative value gives the dashed
     * placeholder.
     */
    public static String electToString(int current) {
        String result;
        if (current < 0) {
            result = "--.--mA";
        } else if (current > 10000) {
            result = String.format("%.2fA",
                    (float) current / (float) 10000);
        } else {
            result = String.format("%.1fmA",
                    (float) current / (float) 10);
        }
        return result;
    }

    /**
     * depth is in centimetres and e picks the unit, 0 for metres and 1 for feet. 250 gives "2.50m"
     * or "8.20ft", zero or negative gives dashes, and any other e returns an empty string.
     */
    public static String depthToString(int depth, int e) {
        String result = "";
        if (e == 0) {
            if (depth > 0) result = String.format("%.2fm", (float) depth / (float) 100);
            else result = "--.--m";
        } else if (e == 1) {
            if (depth > 0) {
                // Converts centimetres to metres, then metres to feet at 3.2808399 feet per metre.
                double ft = (double) ((float) depth / (float) 100) * 3.2808399;
                result = String.format("%.2f",
                        ft) + "ft";
            } else result = "--.--ft";
        }
        return result;
    }


    /**
     * Formats epoch milliseconds in the device's default time zone. A new formatter is built on
     * every call, so no SimpleDateFormat instance is shared between threads.
     */
    public static String longToDate(long currentTime) {
        Date date = new Date(currentTime);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = simpleDateFormat.format(date);
        return dateString;
    }

    /*
     * 功能：计算两个经纬度点之间的长度，单位为M（半正矢公式，地球半径取6371km）
     */
    public static double getDistance(double mLon1, double mLat1, double mLon2, double mLat2) {
        // A longitude of -1 is treated as "no fix" and yields distance 0; latitudes are not
        // checked.
        if (mLon1 == -1 || mLon2 == -1) return 0;
        double R = 6371; // 地球半径
        double dLati = (mLat2 - mLat1) * Math.PI / 180;
        double dLongi = (mLon2 - mLon1) * Math.PI / 180;
        // Haversine term, with the cosines of the latitudes.
        double a = Math.sin(dLati / 2) * Math.sin(dLati / 2) +
                Math.cos(mLat1 * Math.PI / 180) * Math.cos(mLat2 * Math.PI / 180) * Math.sin(dLongi /
                        2) * Math.sin(dLongi / 2);
        // c is the central angle in radians between the two points.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        // The radius is in kilometres, so the extra 1000 gives metres; points one degree of
        // latitude apart come out at about 111195 m.
        double d = R * c * 1000;
        return d;
    }

    public static double getHeight(float xPx, float yPx, boolean compassBase) {
        // A reading of zero or below on either axis returns 0 without reading preferences.
        if (xPx <= 0 || yPx <= 0) return 0;

        double he = getTheoryH(xPx, yPx);
        // The theoretical height is reduced by a fixed 45 before use, and the calibrated result is
        // reduced by 45 again after the quadratic.
        he = he - 45;
        LogUtils.e("cmy_sf_h:h=" + he);

        // The list needs at least three coefficients, otherwise get(2) throws
        // IndexOutOfBoundsException. They are passed in the order squared, linear, constant.
        List<Float> arrayCoefficient = PcmPreference.getCoefficients("coefficient_depth");
        double result = calculateQuadratic(arrayCoefficient.get(2), arrayCoefficient.get(1), arrayCoefficient.get(0), he);
        result = result - 45;

        LogUtils.e("cmy_sf_h:result=" + result);
        // Only devices for which DeviceUtils.isPL() is true get the calibrated value; others get
        // the uncalibrated height minus 45.
        if (DeviceUtils.isPL()) return result;
        else return he;
    }


    /**
     * Result is 0.5 × (dValue + 0.041) × (a·y² + b·y + c) using the coefficient_lfc values; a
     * non-positive yPx returns 0.
     */
    public static double getLFC(int yPx, double dValue) {
        if (yPx <= 0) return 0;
        List<Float> arrayCoefficient = PcmPreference.getCoefficients("coefficient_lfc");
        return getI(dValue + LFCDifference, calculateQuadratic(arrayCoefficient.get(2), arrayCoefficient.get(1), arrayCoefficient.get(0), yPx));
    }


    /**
     * The double x promotes the float coefficients, so the sum is computed in double precision.
     */
    private static double calculateQuadratic(float a, float b, float c, double x) {
        return a * x * x + b * x + c;
    }

    /**
     * Half the product of the two inputs; callers pass an adjusted distance as d and a calibrated
     * quadratic as A.
     */
    private static double getI(double d, double A) {
        return 0.5 * d * A;
    }

    /**
     * 经验公式
     *
     * @param xLPx x方向的电压
     * @param yLPx y方向的电压
     * @return 深度值
     */

    public static double getTheoryH(float xLPx, float yLPx) {
        double he = 0;
        // Equal readings would divide by zero, so they give 0.
        if (yLPx - xLPx != 0) {
            // Example: x = 2 and y = 1 gives 376 × 1 / 1 = 376; x = 1 and y = 2 gives −752, which
            // the return turns into 752.
            he = (D) * (double) (yLPx * 1.0 / (xLPx - yLPx));
        }
        return he < 0 ? -1 * he : he;
    }


    /**
     * @param frequency 频率索引，1k 时使用单独的罗盘系数
     */
    public static double getDirectionY(int frequency, int yPX, float xDepth) {
        List<Float> arrayCoefficient = PcmPreference.getCoefficients("coefficient_compass");

        // The 1 kHz coefficient set replaces the general compass set only when frequency equals
        // MeasureConst.FF_INDEX.HZ_1K.
        if (frequency == MeasureConst.FF_INDEX.HZ_1K) {
            arrayCoefficient = PcmPreference.getCoefficients("coefficient_compass_1k");
        }

        calculateQuadratic(arrayCoefficient.get(2), arrayCoefficient.get(1), arrayCoefficient.get(0), yPX);

        // yPX / xDepth is float division, so yPX = 100 and xDepth = 100 gives atan(1) = 45
        // degrees. A zero xDepth with positive yPX gives an infinite ratio and 90 degrees.
        return Math.toDegrees(Math.atan(yPX / xDepth));

    }


    /**
     * 排除最大最小值除后求平均
     */

    public static double excludeMaxAndMin(double[] doubles) {
        double result = 0;
        if (doubles == null) {
            return result;
        } else {
            int exSize = 0;
            int length = doubles.length;
            // The number trimmed from each end grows with the count: under 5 none, 5–9 two, 10–19
            // three, 20–29 five, 30 or more ten.
            if (length < 5) {
                exSize = 0;
            } else if (length < 10) {
                exSize = 2;
            } else if (length < 20) {
                exSize = 3;
            } else if (length < 30) {
                exSize = 5;
            } else if (length < 30) {
                exSize = 0;
            } else {
                exSize = 10;
            }

            double max = 0, min = 0;
            //排序
            Arrays.sort(doubles);
            for (int i = 0; i < exSize; i++) {
                max += doubles[length - i - 1];
                min += doubles[i];
            }

            for (int i = 0; i < doubles.length; i++) {
                result += doubles[i];
            }
            // Example: {100, 1, 5, 2, 4, 3} sums to 115, drops 100 + 5 and 1 + 2, and gives (115 −
            // 105 − 3) / 2 = 3.5. An empty array divides 0 by 0 and yields NaN.
            result = (result - max - min) / (length - exSize * 2);
            return result;
        }
    }

    /**
     * 排除最大最小值除后求平均
     */

    public static float excludeMaxAndMin(float[] floats) {
        float result = 0;
        if (floats == null) {
            return result;
        } else {
            // Uses the same trimming table and in-place sort as the double version, but
            // accumulates in float.
            int exSize = 0;
            int length = floats.length;
            if (length < 5) {
                exSize = 0;
            } else if (length < 10) {
                exSize = 2;
            } else if (length < 20) {
                exSize = 3;
            } else if (length < 30) {
                exSize = 5;
            } else if (length < 30) {
                exSize = 0;
            } else {
                exSize = 10;
            }

            float max = 0, min = 0;
            //排序
            Arrays.sort(floats);
            for (int i = 0; i < exSize; i++) {
                max += floats[length - i - 1];
                min += floats[i];
            }

            for (int i = 0; i < floats.length; i++) {
                result += floats[i];
            }
            result = (result - max - min) / (length - exSize * 2);
            return result;
        }
    }

    /**
     * Copies the list into a primitive array, dropping null and zero entries, so {1.5, null, 0.0,
     * 2.0} gives {1.5, 2.0}. The null test runs first, so the comparison with 0 never unboxes
     * null.
     */
    public static double[] listToDouble(List<Double> list) {
        List<Double> doubleList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null && list.get(i) != 0)
                doubleList.add(list.get(i));
        }
        Double[] Double = new Double[doubleList.size()];
        //将集合转换数组
        doubleList.toArray(Double);
        //将Double[]转换成double[]
        double[] db = new double[Double.length];
        for (int i = 0; i < Double.length; i++) {
            db[i] = Double[i];
        }
        return db;
    }

    /**
     * Returns a fixed-size list backed by a new Double array, so set works but add or remove
     * throws UnsupportedOperationException.
     */
    public static List<Double> doubleToList(double[] doubles) {
        List<Double> dataList = new ArrayList<>();
        Double[] Double = new Double[doubles.length];
        //double 转 Double
        for (int i = 0; i < Double.length; i++) {
            Double[i] = doubles[i];
        }
        //数组转列表
        dataList = Arrays.asList(Double);
        return dataList;
    }

    /**
     * metadata 0, 1 and 2 select coefficient_f1, _f2 and _f3, and any other value uses
     * coefficient_1k. The result is 0.5 × (dValue + 0.045) × quadratic(xPx), so dValue 1.0 with a
     * quadratic of 10 gives 5.225.
     */
    public static double getCurrentByFrequency(int metadata, float xPx, double dValue, boolean notPL) {
        if (xPx <= 0) return 0;
        List<Float> arrayCoefficient = new ArrayList<>();
        if (metadata == 0) {
            arrayCoefficient = PcmPreference.getCoefficients("coefficient_f1");
        } else if (metadata == 1) {
            arrayCoefficient = PcmPreference.getCoefficients("coefficient_f2");
        } else if (metadata == 2) {
            arrayCoefficient = PcmPreference.getCoefficients("coefficient_f3");
        } else {
            arrayCoefficient = PcmPreference.getCoefficients("coefficient_1k");
        }
        // Here a short coefficient list returns 0 instead of throwing from get(2).
        if (arrayCoefficient.size() < 3) return 0;
        return getI(dValue + HeightDifferenceWithoutMagneticBase, calculateQuadratic(arrayCoefficient.get(2), arrayCoefficient.get(1), arrayCoefficient.get(0), xPx));

    }

    /**
     * Same absolute ratio formula as getTheoryH, with the same zero result for equal inputs.
     */
    public static double getTheoryH1(float xL, float yL) {
        double he = 0;
        if (yL - xL != 0) {
            he = (D) * (double) (yL * 1.0 / (xL - yL));
        }
        return he < 0 ? -1 * he : he;
    }

}
