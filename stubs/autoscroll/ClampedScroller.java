/*
 * Stand-in for the ramp of AndroidX's AutoScrollHelper (ClampedScroller, private there): the
 * value rises from 0 to 0.5 while ramping up, then from stopValue to 1 over the ramp-down after
 * stopTime; the caller turns it into a speed that peaks at 0.5 and is 0 at both ends.
 */
package autoscroll;

public class ClampedScroller {
    public int rampUpDuration = 500;
    public int effectiveRampDown = 500;
    public long startTime = Long.MIN_VALUE;
    public long stopTime = -1;
    public long deltaTime;
    public float stopValue;
    public float targetVelocity;

    public float getValueAt(long currentTime) {
        if (currentTime < startTime) {
            return 0f;
        }
        if (stopTime < 0 || currentTime < stopTime) {
            return 0.5f * clamp((currentTime - startTime) / (float) rampUpDuration);
        }
        return stopValue + (1f - stopValue) * clamp((currentTime - stopTime) / (float) effectiveRampDown);
    }

    private static float clamp(float value) {
        return value < 0f ? 0f : Math.min(value, 1f);
    }
}
