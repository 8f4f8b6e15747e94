// Stand-in for the Live2D core's clock (UtSystem's user time), which is not served: milliseconds of the
// device's uptime clock, so frame timing does not jump with the wall clock.
package time;

import android.os.SystemClock;

public final class ErrorFactory {
    public static long nowMillis() {
        return SystemClock.uptimeMillis();
    }
}
