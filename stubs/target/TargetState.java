// Stand-in for the Live2D core's per-model drawable state (DDTextureContext), which is not served.
package target;

public final class TargetState {
    public boolean[] updated;
    public boolean enabled;
    public float scale;
    /** -2 until bound. */
    public int slot;
    /** The mesh's points before its deformer. */
    public float[] buffer;
    /** The points after the deformer; null when the mesh hangs on the base. */
    public float[] deformedBuffer;
    /** Index of the part that holds the mesh. */
    public int nodeIndex;
}
