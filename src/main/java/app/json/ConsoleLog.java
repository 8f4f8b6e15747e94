/*
 * Writes printf-formatted messages to standard error, adding a newline after each one.
 */
package app.json;

import java.util.HashMap;

public abstract class ConsoleLog {
    static {
        new HashMap<>();
    }

    public static void logFormat(String message, Object... args) {
        System.err.printf(message.concat("\n"), args);
    }
}
