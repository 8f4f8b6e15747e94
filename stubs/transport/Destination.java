/*
 * Stand-in for DataTransport's TransportContext: the backend (and priority) a batch of events is
 * uploaded to.
 */
package transport;

public final class Destination {
    public final String backendName;
    public final int priority;

    public Destination(String backendName, int priority) {
        this.backendName = backendName;
        this.priority = priority;
    }
}
