// Stand-in for the Live2D core's deformer base (IBaseData), which is not served: the deformers of the first
// commit (BlendDeformer, BoxGridFilter) extend it. One name for each member: the own id (ref), the parent's id
// (dependency), the opacity pivots (restValues).
package app.deform;

import app.io.DataReader;
import app.solver.Solver;
import app.state.FilterState;
import ref.FilterRef;

public abstract class DeformFilter {
    public FilterRef ref;
    public FilterRef dependency;
    public float[] restValues;

    /** Whether the points pass through a parent deformer (a parent other than the model's base). */
    public final boolean hasBase() {
        return dependency != null && dependency != FilterRef.getBase();
    }

    public abstract FilterState createState();

    /** Blends the deformer's poses for the current parameter values. */
    public abstract void interpolate(Solver solver, FilterState state) throws Exception;

    /** Places the blended pose inside the parent deformer. */
    public abstract void solveInverse(Solver solver, FilterState state);

    /** Maps count (x, y) points from src into dst. */
    public abstract void transformPoints(FilterState state, float[] src, float[] dst, int count);

    /** The deformer's kind: 1 affine, 2 grid. */
    public abstract int getType();

    public abstract void readState(DataReader input) throws Exception;
}
