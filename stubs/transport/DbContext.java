/*
 * Stand-in for DataTransport's Uploader, as far as its critical sections reach into it: the event
 * store and the client-metrics store (both SQLiteEventStore in DataTransport).
 */
package transport;

public final class DbContext {
    public Object eventStore;
    public Object metricsStore;
}
