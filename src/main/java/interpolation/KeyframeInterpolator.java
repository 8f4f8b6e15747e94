/*
 * Maps animation time onto a curve given by evenly spaced sample values, blending between the two
 * samples around each time.
 */
package interpolation;

import android.view.animation.Interpolator;

import util.HexFormatter;

public abstract class KeyframeInterpolator implements Interpolator {
    public final float[] values;
    public final float segmentWidth;

    public KeyframeInterpolator(float[] fArr) {
        this.values = fArr;
        this.segmentWidth = 1.0f / (fArr.length - 1);
    }

    @Override
    public final float getInterpolation(float normalizedTime) {
        if (normalizedTime >= 1.0f) {
            return 1.0f;
        }
        if (normalizedTime <= 0.0f) {
            return 0.0f;
        }
        float[] fArr = this.values;
        // With values {0, 0.5, 1} the width is 0.5, and time 0.75 picks segment min(1, 1) = 1. Its
        // local fraction is (0.75 - 0.5) / 0.5 = 0.5, between values[1] and values[2]. The clamp
        // keeps the index inside the last segment.
        int min = Math.min((int) ((fArr.length - 1) * normalizedTime), fArr.length - 2);
        float f = this.segmentWidth;
        float f2 = fArr[min];
        return HexFormatter.lerp(fArr[min + 1], f2, (normalizedTime - (min * f)) / f, f2);
    }
}
