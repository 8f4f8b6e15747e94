/*
 * Stand-in for DataTransport's TransportContext (AutoValue_TransportContext): the backend name,
 * its optional extras and the priority, as CompatHelper's builder role builds it.
 */
package backend;

import events.Priority;

public final class BackendContext {
    public final String backendName;
    public final byte[] extras;
    public final Priority priority;

    public BackendContext(String backendName, byte[] extras, Priority priority) {
        this.backendName = backendName;
        this.extras = extras;
        this.priority = priority;
    }
}
