/*
 * Stand-in for DataTransport's SynchronizationException: the event store could not get its
 * database or lock in time. Unchecked, as the store's callers expect.
 */
package app.locking;

public final class LockException extends RuntimeException {
    public LockException(String message, Throwable cause) {
        super(message, cause);
    }
}
