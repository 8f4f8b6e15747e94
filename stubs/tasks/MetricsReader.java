/*
 * Stand-in for DataTransport's dropped-event reader: reads (log_source, reason, events_dropped_count)
 * rows into the map (log source -> list of {reason, count}) and builds the client metrics from it.
 */
package tasks;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.store.EventStore;
import app.store.Transform;

public final class MetricsReader implements Transform {
    public final EventStore store;
    public final Map map;
    public final MetricsBuilder builder;
    public final int kind;

    public MetricsReader(EventStore store, Map map, MetricsBuilder builder, int kind) {
        this.store = store;
        this.map = map;
        this.builder = builder;
        this.kind = kind;
    }

    @Override
    public Object apply(Object input) {
        Cursor cursor = (Cursor) input;
        while (cursor.moveToNext()) {
            String logSource = cursor.getString(0);
            List<long[]> counts = (List<long[]>) map.get(logSource);
            if (counts == null) {
                counts = new ArrayList<>();
                map.put(logSource, counts);
            }
            counts.add(new long[]{cursor.getInt(1), cursor.getLong(2)});
        }
        builder.logSourceMetrics.addAll(map.entrySet());
        return builder.build();
    }
}
