/*
 * Holds public per-axis motion state fields and a static helper, minSameSign. That helper returns
 * whichever of two same-signed values is nearer zero, and 0 when their signs differ.
 */
package app.sensor;

public final class MathUtil {
    public float accX = 0.0f;
    public float accY = 0.0f;
    public float accZ = 0.0f;
    public boolean active = false;
    public boolean ready = false;
    public float posX = 0.0f;
    public float posY = 0.0f;
    public float posZ = 0.0f;
    public float prevX = 0.0f;
    public float prevY = 0.0f;
    public float prevZ = 0.0f;
    public float velX = 0.0f;
    public float velY = 0.0f;
    public float velZ = 0.0f;

    public static float minSameSign(float a, float b) {
        boolean sameSign = true;
        // Zero counts as not positive, so 0 and -3 count as having the same sign.
        if ((a > 0.0f ? 1 : 0) != (b > 0.0f ? 1 : 0)) {
            sameSign = false;
        }
        if (!sameSign) {
            return 0.0f;
        }
        // For example, (3, 5) gives 3, (-4, -2) gives -2, and (3, -1) returns 0 above.
        float sign = a > 0.0f ? 1.0f : -1.0f;
        float absA = Math.abs(a);
        float absB = Math.abs(b);
        if (absA < absB) {
            absB = absA;
        }
        return absB * sign;
    }
}
