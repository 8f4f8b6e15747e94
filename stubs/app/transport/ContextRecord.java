/*
 * Stand-in for DataTransport's TransportContext.builder(): the builder role lives in
 * app.compat.CompatHelper (setBackendName, setPriority, second = extras, buildContext).
 */
package app.transport;

import app.compat.CompatHelper;

public final class ContextRecord {
    private ContextRecord() {
    }

    public static CompatHelper builder() {
        return new CompatHelper(0, null, null);
    }
}
