/*
 * Stand-in for DataTransport's Logging helper: the log tag of a component and its error and debug lines.
 */
package logging;

import android.util.Log;

public final class LogHelper {
    private LogHelper() {
    }

    public static String tag(String component) {
        return "TRuntime." + component;
    }

    public static void error(String component, String message, Throwable error) {
        Log.e(tag(component), message, error);
    }

    public static void debug(String component, String format, Object arg) {
        String tag = tag(component);
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, String.format(format, arg));
        }
    }
}
