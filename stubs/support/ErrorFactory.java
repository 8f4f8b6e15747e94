/*
 * Stand-in for DataTransport's Logging helper (Logging.e), as its safe-logging executor calls it:
 * an error line under the "TransportRuntime." tag family.
 */
package support;

import android.util.Log;

public final class ErrorFactory {
    private ErrorFactory() {
    }

    public static void logError(String tag, String message, Throwable error) {
        Log.e("TransportRuntime." + tag, message, error);
    }
}
