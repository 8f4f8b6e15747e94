/*
 * Tests the Solver that holds a model's parameters and deformers. The first test loads a tiny
 * model from its text form, sets P to 1 and updates again. After that the slot count is unchanged,
 * and P reads 0.5, the last number on its param line. The second test builds a Solver by hand,
 * with one parent filter in rows and its state in outputs. It then asks a BlendDeformer that
 * depends on that parent to solve its pose in reverse.
 */
package app.solver;

import static org.junit.Assert.assertEquals;

import app.deform.BlendDeformer;
import app.deform.BlendDeformerState;
import app.deform.DeformFilter;
import app.io.DataReader;
import app.state.FilterState;
import model.Live2DModel;
import ref.FilterRef;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** The core's solving of the model's parameters and deformers. */
public class SolverTest {
    @Test
    public void updatingAgainKeepsOneSlotForEachParameter() throws Exception {
        Live2DModel model = Live2DModel.load(new ByteArrayInputStream("canvas 10 10\nparam P 0 1 0.5\npart A\n".getBytes()));
        int slots = model.solver.variableCount;
        model.setValue("P", 1);
        model.solver.update();
        assertEquals(slots, model.solver.variableCount);
        assertEquals(0.5f, model.getValue("P"), 0);
    }

    @Test
    public void aParentThatOnlyMovesTheBackwardProbeTurnsNothing() {
        // the parent leaves points below the rest position on it and keeps the others where they are
        DeformFilter parent = new DeformFilter() {
            public FilterState createState() { return new FilterState(this); }
            public void interpolate(Solver solver, FilterState state) {}
            public void solveInverse(Solver solver, FilterState state) {}
            public void transformPoints(FilterState state, float[] src, float[] dst, int count) {
                dst[0] = src[0];
                // Only y is clamped at 0, so a point below 0 moves up onto it while x and points
                // above 0 stay put.
                dst[1] = Math.max(src[1], 0);
            }
            public int getType() { return 2; }
            public void readState(DataReader input) {}
        };
        // The child finds its parent through this ref, so both sides must hold the same FilterRef.
        parent.ref = FilterRef.get("PARENT");
        Solver solver = new Solver();
        // rows and outputs are filled in the same order, so the parent's state sits at the
        // parent's index.
        solver.rows = new ArrayList(Arrays.asList(parent));
        solver.outputs = new ArrayList(Arrays.asList(parent.createState()));
        BlendDeformer child = new BlendDeformer();
        child.dependency = parent.ref;
        BlendDeformerState state = (BlendDeformerState) child.createState();
        // Because the parent moves only the backward probe, the inverse solve must find no turn
        // and keep the rest angle of 10 as the current angle, within 0.01.
        state.restPose.angle = 10;
        child.solveInverse(solver, state);
        assertEquals(10, state.currentPose.angle, 0.01f);
    }
}
