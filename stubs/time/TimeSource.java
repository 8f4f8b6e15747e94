/*
 * Stand-in for DataTransport's Clock: the time, in milliseconds, that the event store's clean-up
 * measures event age against.
 */
package time;

public interface TimeSource {
    long now();
}
