/*
 * Turns arrays of raw calibration readings into coefficients and stores them. Each public method
 * pairs the readings with a fixed or caller-given reference array and builds a LeastSquareUtil
 * from them. It then saves up to three of its coefficients under a method-specific key through
 * PcmPreference and returns the full coefficient array. The 1k and compass methods first drop zero
 * readings, so skipped points never enter the calculation.
 */
package com.lorraren.pcmcomlib.utils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.lorraren.pcmcomlib.config.PcmPreference;

public class CalibrationUtil {
    /**
     * Three of the reference tables have 24 entries each and the depth table has 4; the
     * zero-filtering helper pairs these with readings by index, so a reading's position selects
     * its reference value.
     */
    private static final double[] B_F2_F3 = {0.366972477, 0.19138756, 0.129449838, 0.097799511, 1.100917431, 0.574162679, 0.388349515, 0.293398533, 2.201834862, 1.148325359, 0.776699029, 0.586797066, 3.669724771, 1.913875598, 1.294498382, 0.97799511, 7.339449541, 3.827751196, 2.588996764, 1.95599022, 11.00917431, 5.741626794, 3.883495146, 2.93398533};
    private static final double[] B_1K = {0.366972477, 0.19138756, 0.129449838, 0.097799511, 0.733944954, 0.38277512, 0.258899676, 0.195599022, 1.467889908, 0.765550239, 0.517799353, 0.391198044, 2.201834862, 1.148325359, 0.776699029, 0.586797066, 2.935779817, 1.531100478, 1.035598706, 0.782396088, 3.669724771, 1.913875598, 1.294498382, 0.97799511};
    private static final double[] B_F1 = new double[]{0.68146789, 0.355406699, 0.24038835, 0.181613692, 2.04440367, 1.066220096, 0.721165049, 0.544841076, 4.088807339, 2.132440191, 1.442330097, 1.089682152, 6.814678899, 3.554066986, 2.403883495, 1.816136919, 13.6293578, 7.108133971, 4.80776699, 3.632273839, 20.4440367, 10.66220096, 7.211650485, 5.448410758};
    private static final double[] H_WITH_MAGIC_BASE = new double[]{545, 1045, 1545, 2045};

    /**
     * 深度校准
     */
    public static double[] HeightCalibration(double[] measure) {
        // The third argument is 3 here and in ELCCalibration, but 2 in the F1, F2, F3, 1k and
        // compass methods.
        LeastSquareUtil leastSquareUtil = new LeastSquareUtil(measure, H_WITH_MAGIC_BASE, 3);
        saveCoefficient("coefficient_depth", leastSquareUtil.getCoefficient());
        return leastSquareUtil.getCoefficient();
    }

    public static double[] ELCCalibration(double[] measure) {
        // F2 and F3 also use B_F2_F3; they differ from this method only in the third argument and
        // the storage key.
        LeastSquareUtil leastSquareUtil = new LeastSquareUtil(measure, B_F2_F3, 3);
        saveCoefficient("coefficient_lfc", leastSquareUtil.getCoefficient());
        return leastSquareUtil.getCoefficient();
    }

    public static double[] F1Calibration(double[] measure) {
        LeastSquareUtil leastSquareUtil = new LeastSquareUtil(measure, B_F1, 2);
        saveCoefficient("coefficient_f1", leastSquareUtil.getCoefficient());
        return leastSquareUtil.getCoefficient();
    }

    public static double[] F2Calibration(double[] measure) {
        LeastSquareUtil leastSquareUtil = new LeastSquareUtil(measure, B_F2_F3, 2);
        saveCoefficient("coefficient_f2", leastSquareUtil.getCoefficient());
        return leastSquareUtil.getCoefficient();
    }

    public static double[] F3Calibration(double[] measure) {
        LeastSquareUtil leastSquareUtil = new LeastSquareUtil(measure, B_F2_F3, 2);
        saveCoefficient("coefficient_f3", leastSquareUtil.getCoefficient());
        return leastSquareUtil.getCoefficient();
    }

    /**
     * 补偿电导率校准
     */
    public static double[] F1kCalibration(double[] measure, int dataPosition) {
        // dataPosition must equal the count of non-zero readings in measure. A non-zero reading
        // past index 23 runs off B_1K's 24 entries and throws.
        LeastSquareUtil leastSquareUtil = getLeastSquareUtil(dataPosition, measure, B_1K, 2);
        saveCoefficient("coefficient_1k", leastSquareUtil.getCoefficient());
        return leastSquareUtil.getCoefficient();
    }

    // keeps only the non-zero measurements together with their reference values
    private static LeastSquareUtil getLeastSquareUtil(int dataPosition, double[] measure, double[] b_distrib, int indexNumber) {
        // Both arrays have length dataPosition: fewer non-zero readings leave trailing zero pairs,
        // and more throw ArrayIndexOutOfBoundsException.
        double[] xResult = new double[dataPosition];
        double[] bResult = new double[dataPosition];
        int i = 0;
        // Example: measure {0, 5, 0, 7} with dataPosition 2 gives xResult {5, 7} and bResult
        // {b_distrib[1], b_distrib[3]}; a reading of exactly 0 is always treated as missing.
        for (int j = 0; j < measure.length; j++) {
            if (measure[j] != 0) {
                xResult[i] = measure[j];
                bResult[i] = b_distrib[j];
                i++;
            }
        }
        LogUtils.e("calib_test:xResult" + GsonUtils.toJson(xResult), "bResult" + GsonUtils.toJson(bResult));
        return new LeastSquareUtil(xResult, bResult, indexNumber);
    }

    /**
     * 电子罗盘校准
     */
    public static double[] CompassCalibration(int dataPosition, double[] b_distrib, double[] measure) {
        // Unlike the 1k method, the caller supplies the reference values, which must reach at
        // least as far as the last non-zero reading in measure.
        LeastSquareUtil leastSquareUtil = getLeastSquareUtil(dataPosition, measure, b_distrib, 2);
        saveCoefficient("coefficient_compass", leastSquareUtil.getCoefficient());
        return leastSquareUtil.getCoefficient();
    }

    /**
     * 电子罗盘+1k校准
     */
    public static double[] Compass1KCalibration(int dataPosition, double[] b_distrib, double[] measure) {
        LeastSquareUtil leastSquareUtil = getLeastSquareUtil(dataPosition, measure, b_distrib, 2);
        saveCoefficient("coefficient_compass_1k", leastSquareUtil.getCoefficient());
        return leastSquareUtil.getCoefficient();
    }

    private static void saveCoefficient(String key, double[] coefficient) {
        // Keeps at most three coefficients, narrowed to float; missing ones become 0, so {1.5,
        // 2.0} is saved as 1.5, 2.0, 0, and any fourth or later coefficient is not stored.
        Float value1 = new Double(coefficient.length > 0 ? coefficient[0] : 0.0).floatValue();
        Float value2 = new Double(coefficient.length > 1 ? coefficient[1] : 0.0).floatValue();
        Float value3 = new Double(coefficient.length > 2 ? coefficient[2] : 0.0).floatValue();
        PcmPreference.saveCoefficient(key, value1, value2, value3);
    }
}
