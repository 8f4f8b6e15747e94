/*
 * Stand-in for DataTransport's SynchronizationGuard.CriticalSection: work that the event store
 * runs while it holds its guard.
 */
package errors;

public interface MapCallback {
    Object execute();
}
