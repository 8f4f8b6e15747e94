// Stand-in for the Live2D core's pivot table of a deformer (PivotManager), which is not served. Each axis is
// a parameter with its pivot values; the deformer's key poses form a grid over the axes (axis 0 varies
// fastest). For the current parameter values it finds, per axis, the pivot interval and the fraction inside it.
package app.shape;

import app.solver.Solver;
import ref.VariableId;

public final class ShapeMask {
    final VariableId[] ids;
    final float[][] pivots;
    final int[] index;
    final float[] fraction;
    float[] lastValues;

    public ShapeMask(VariableId[] ids, float[][] pivots) {
        this.ids = ids;
        this.pivots = pivots;
        this.index = new int[ids.length];
        this.fraction = new float[ids.length];
    }

    float valueOf(Solver solver, int axis) {
        return solver.values[solver.findOrAddVariable(ids[axis])];
    }

    /** True on the first evaluation and whenever a parameter of the table has changed since the last. */
    public boolean canEvaluate(Solver solver) {
        boolean changed = lastValues == null;
        if (changed) {
            lastValues = new float[ids.length];
        }
        for (int a = 0; a < ids.length; a++) {
            float v = valueOf(solver, a);
            if (changed || lastValues[a] != v) {
                changed = true;
            }
            lastValues[a] = v;
        }
        return changed;
    }

    /**
     * Locates every axis and returns how many of them fall strictly between two pivots (the axes along which
     * poses are blended). A value beyond the outer pivots is clamped and sets outOfRange[0].
     */
    public int countActive(Solver solver, boolean[] outOfRange) {
        int active = 0;
        for (int a = 0; a < ids.length; a++) {
            float v = valueOf(solver, a);
            float[] p = pivots[a];
            int last = p.length - 1;
            index[a] = 0;
            fraction[a] = 0;
            if (v < p[0] || v > p[last]) {
                outOfRange[0] = true;
            }
            if (v >= p[last]) {
                index[a] = last;
            } else if (v > p[0]) {
                int i = 0;
                while (p[i + 1] <= v) {
                    i++;
                }
                index[a] = i;
                fraction[a] = (v - p[i]) / (p[i + 1] - p[i]);
            }
            if (fraction[a] != 0) {
                active++;
            }
        }
        return active;
    }

    /**
     * Writes the 2^count pose indices around the located point (bit j of the entry number steps the j-th
     * blended axis to its next pivot) and the count blend fractions. countActive must have run first.
     */
    public void fillWeights(short[] indices, float[] weights, int count) {
        int start = 0;
        int stride = 1;
        int[] activeStride = new int[ids.length];
        int k = 0;
        for (int a = 0; a < ids.length; a++) {
            start += index[a] * stride;
            if (fraction[a] != 0 && k < count) {
                weights[k] = fraction[a];
                activeStride[k++] = stride;
            }
            stride *= pivots[a].length;
        }
        for (int c = 0; c < (1 << k); c++) {
            int idx = start;
            for (int j = 0; j < k; j++) {
                if (((c >> j) & 1) != 0) {
                    idx += activeStride[j];
                }
            }
            indices[c] = (short) idx;
        }
    }
}
