/*
 * Stand-in for DataTransport's client-metrics steps; kind 0 resets the metrics: the dropped-event
 * counters are cleared.
 */
package store;

import android.database.sqlite.SQLiteDatabase;

import app.store.EventStore;
import app.store.Transform;

public final class StoreTask implements Transform {
    public final EventStore store;
    public final int kind;

    public StoreTask(EventStore store, int kind) {
        this.store = store;
        this.kind = kind;
    }

    @Override
    public Object apply(Object input) {
        SQLiteDatabase db = (SQLiteDatabase) input;
        if (kind == 0) {
            // Only clears; DataTransport also stamps the last metrics upload time.
            db.delete("log_event_dropped", null, null);
        }
        return null;
    }
}
