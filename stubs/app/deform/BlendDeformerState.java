// Stand-in for the Live2D core's state of an affine deformer (BDAffineContext), which is not served.
package app.deform;

import app.state.FilterState;

public final class BlendDeformerState extends FilterState {
    /** Row of the parent deformer in the solver; -2 until looked up. */
    public int baseIndex;
    /** The pose blended from the parameters. */
    public BlendPose restPose;
    /** The pose placed inside the parent; null without a parent. */
    public BlendPose currentPose;

    public BlendDeformerState(DeformFilter filter) {
        super(filter);
    }
}
