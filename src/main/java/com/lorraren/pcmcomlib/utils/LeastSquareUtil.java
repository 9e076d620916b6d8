package com.lorraren.pcmcomlib.utils;

/**
 * Least-squares polynomial fit y = c0 + c1·x + ... + c(n-1)·x^(n-1) through the points (x[i],
 * y[i]); n is the number of coefficients, e.g. 2 for a line, 3 for a parabola.
 */
public class LeastSquareUtil {
    private final double[] coefficient;

    public LeastSquareUtil(double[] x, double[] y, int n) {
        // Points beyond the shorter array are ignored. With fewer than n distinct x the system is
        // singular.
        int m = Math.min(x.length, y.length);
        // normal equations A·c = b with A[j][k] = Σ x^(j+k), b[j] = Σ y·x^j
        double[][] a = new double[n][n + 1];
        for (int i = 0; i < m; i++) {
            for (int j = 0; j < n; j++) {
                for (int k = 0; k < n; k++) {
                    // Math.pow(0, 0) is 1, so A[0][0] counts the points. For a line through (0,1)
                    // and (1,3): A = [[2,1],[1,1]], b = [4,3], giving c0 1 and c1 2.
                    a[j][k] += Math.pow(x[i], j + k);
                }
                a[j][n] += y[i] * Math.pow(x[i], j);
            }
        }
        coefficient = solve(a, n);
    }

    /** Gaussian elimination with partial pivoting; a singular system gives 0 for the free terms. */
    private static double[] solve(double[][] a, int n) {
        for (int col = 0; col < n; col++) {
            int pivot = col;
            for (int r = col + 1; r < n; r++) {
                if (Math.abs(a[r][col]) > Math.abs(a[pivot][col])) pivot = r;
            }
            double[] t = a[col];
            a[col] = a[pivot];
            a[pivot] = t;
            // After the swap, a zero pivot means the column is zero from here down. The column is
            // skipped, so its coefficient comes out 0.
            if (a[col][col] == 0) continue;
            // Rows above are eliminated as well as rows below, which leaves a diagonal, so each
            // coefficient is one division.
            for (int r = 0; r < n; r++) {
                if (r == col) continue;
                double f = a[r][col] / a[col][col];
                for (int k = col; k <= n; k++) {
                    a[r][k] -= f * a[col][k];
                }
            }
        }
        double[] c = new double[n];
        for (int i = 0; i < n; i++) {
            c[i] = a[i][i] == 0 ? 0 : a[i][n] / a[i][i];
        }
        return c;
    }

    /** The coefficients from the constant term up. */
    public double[] getCoefficient() {
        return coefficient;
    }
}
