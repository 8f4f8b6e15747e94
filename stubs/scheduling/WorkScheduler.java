/*
 * Stand-in for DataTransport's JobInfoScheduler: the scheduler built from the event store, the
 * scheduler config and the application context (CompatHelper's provider role).
 */
package scheduling;

import android.content.Context;

import app.store.EventStore;

public final class WorkScheduler {
    public final EventStore eventStore;
    public final SchedulerConfig config;
    public final Context context;

    public WorkScheduler(EventStore eventStore, SchedulerConfig config, Context context) {
        this.eventStore = eventStore;
        this.config = config;
        this.context = context;
    }
}
