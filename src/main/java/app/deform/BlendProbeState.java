/*
 * State object holding a base row index and two float buffers alongside FilterState.
 */
package app.deform;

import app.state.FilterState;

public final class BlendProbeState extends FilterState {

    public int baseIndex;
    public float[] firstBuffer;
    public float[] secondBuffer;

    public BlendProbeState(DeformFilter blendProbe) {
        super(blendProbe);
    }
}
