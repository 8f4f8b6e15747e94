/*
 * Stand-in for DataTransport's clean-up step: deletes the events older than the cutoff time and
 * answers how many were deleted.
 */
package store;

import android.database.sqlite.SQLiteDatabase;

import app.store.EventStore;
import app.store.Transform;

public final class CleanUpTask implements Transform {
    public final EventStore store;
    public final long cutoffMillis;

    public CleanUpTask(EventStore store, long cutoffMillis) {
        this.store = store;
        this.cutoffMillis = cutoffMillis;
    }

    @Override
    public Object apply(Object input) {
        SQLiteDatabase db = (SQLiteDatabase) input;
        return db.delete("events", "timestamp_ms < ?", new String[]{String.valueOf(cutoffMillis)});
    }
}
