/*
 * Population statistics over floats: the mean, the variance divided by the count, and the standard
 * deviation, with List overloads that unbox into an array first.
 */
package com.lorraren.pcmcomlib.utils;

import java.util.List;

public class CmyToolsUtil {
    /**
     * 平均数
     */
    public static float Average(float[] avg) {
        float temp = 0;
        int m = avg.length;
        for (int i = 0; i < m; i++)//求和
        {
            temp += avg[i];
        }
        // An empty array divides 0 by 0 and returns NaN rather than throwing.
        return temp / m;
    }

    /**
     * 方差
     */
    public static float Variance(List<Float> list) {
        float[] obj = new float[list.size()];
        for (int i = 0; i < list.size(); i++) {
            // Unboxing throws NullPointerException if the list holds a null.
            obj[i] = list.get(i);
        }
        return Variance(obj);

    }

    public static float Variance(float[] var) {
        int m = var.length;
        float sum = 0;
        float average = Average(var);
        for (int i = 0; i < m; i++)//求方差
        {
            sum += (var[i] - average) * (var[i] - average);
        }
        // Divides by the count, not the count minus one: {2, 4, 6} has mean 4 and gives 8/3, about
        // 2.67.
        return sum / m;

    }

    /**
     * 标准方差
     */
    public static double StDiviation(List<Float> list) {
        float[] obj = new float[list.size()];
        for (int i = 0; i < list.size(); i++) {
            obj[i] = list.get(i);
        }
        return StandardDiviation(obj);
    }

    public static double StandardDiviation(float[] x) {
        // Square root of the population variance, so {1, 3} gives 1,
        // the standard deviation.
        return Math.sqrt(Variance(x));
    }
}
