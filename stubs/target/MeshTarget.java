// Stand-in for the Live2D core's textured mesh (DDTexture), which is not served. In the stand-in every mesh is a
// quad: four corners (x, y) in its deformer's space, drawn with one whole texture.
package target;

public final class MeshTarget extends Target {
    public int pointCount;
    public int textureNo;
    public float[] points;
}
