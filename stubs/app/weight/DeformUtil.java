// Stand-in for the Live2D core's pose interpolation (UtInterpolate), which is not served: values kept per key
// pose are blended with the weights of the pivot table for the current parameters.
package app.weight;

import app.shape.ShapeMask;
import app.solver.Solver;

import java.util.ArrayList;

public final class DeformUtil {
    /** The weight of each of the 2^n surrounding poses: the product of t or 1 - t over the blended axes. */
    static float[] blend(Solver solver, ShapeMask mask, boolean[] outOfRange, short[][] indicesOut) {
        int n = mask.countActive(solver, outOfRange);
        short[] indices = new short[1 << n];
        float[] t = new float[Math.max(n, 1)];
        mask.fillWeights(indices, t, n);
        float[] factors = new float[indices.length];
        for (int c = 0; c < indices.length; c++) {
            float f = 1;
            for (int j = 0; j < n; j++) {
                f *= ((c >> j) & 1) != 0 ? t[j] : 1 - t[j];
            }
            factors[c] = f;
        }
        indicesOut[0] = indices;
        return factors;
    }

    /** One float per key pose (values[i] belongs to pose i), blended for the current parameters. */
    public static float computeWeight(Solver solver, ShapeMask mask, boolean[] outOfRange, float[] values) {
        short[][] indices = new short[1][];
        float[] factors = blend(solver, mask, outOfRange, indices);
        float sum = 0;
        for (int c = 0; c < factors.length; c++) {
            sum += factors[c] * values[indices[0][c]];
        }
        return sum;
    }

    /** count (x, y) points per key pose (points.get(i) is a float[] for pose i), blended into dst. */
    public static void transformPoints(Solver solver, ShapeMask mask, boolean[] outOfRange, int count, ArrayList points, float[] dst) {
        short[][] indices = new short[1][];
        float[] factors = blend(solver, mask, outOfRange, indices);
        for (int i = 0, n = count * 2; i < n; i++) {
            float sum = 0;
            for (int c = 0; c < factors.length; c++) {
                sum += factors[c] * ((float[]) points.get(indices[0][c]))[i];
            }
            dst[i] = sum;
        }
    }
}
