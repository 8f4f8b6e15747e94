/*
 * Stand-in for DataTransport's WorkScheduler: schedules the upload of one destination's events.
 */
package scheduling;

import transport.Destination;

public interface UploadScheduler {
    void schedule(Destination destination, int attemptNumber, boolean force);
}
