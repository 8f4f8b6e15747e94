/*
 * Stand-in for DataTransport's WorkInitializer: it holds the event store whose stored work it
 * reschedules when the app starts, and the scheduler it hands that work to.
 */
package app.scheduling;

public class WorkStarter {
    public Object store;
    public Object scheduler;
}
