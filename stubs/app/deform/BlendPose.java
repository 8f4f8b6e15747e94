// Stand-in for the Live2D core's affine pose (AffineEnt), which is not served.
package app.deform;

public final class BlendPose {
    public float x;
    public float y;
    public float scale = 1;
    public float aspect = 1;
    /** Degrees. */
    public float angle;
    public boolean flipX;
    public boolean flipY;
}
