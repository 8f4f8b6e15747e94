package app.math;

/**
 * Outlined arithmetic shared by the deformers.
 */
public final class MathUtil {
    /** ((to - from) * t + base) * factor: a point between from and to, scaled by factor. */
    public static float lerpScaled(float to, float from, float t, float base, float factor) {
        // Example: to 10, from 2, t 0.5, base 1, factor 2 gives (8 * 0.5 + 1) * 2 = 10.
        return ((to - from) * t + base) * factor;
    }
}
