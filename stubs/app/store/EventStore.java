/*
 * Stand-in for DataTransport's SQLiteEventStore, with the members the app's copies of its helpers
 * call: its payload encoding, running a transform over a cursor that is closed afterwards, and
 * running a critical section under the store's guard.
 */
package app.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.encoding.StoreEncoding;
import errors.MapCallback;
import time.TimeSource;
import transport.DbEvent;

public class EventStore {
    public static final StoreEncoding ENCODING = new StoreEncoding("proto");

    public static Object withCursor(Cursor cursor, Transform transform) {
        try {
            return transform.apply(cursor);
        } finally {
            cursor.close();
        }
    }

    /**
     * Only a monitor here; DataTransport's runs the section inside a database transaction.
     */
    public Object runGuarded(MapCallback section) {
        synchronized (this) {
            return section.execute();
        }
    }

    // The members below are the ones MultiTaskHandler and CallbackTask use: the store's clock and
    // configured maximum event age, its database, a transaction around one step, the id list of
    // a DELETE, and the dropped-event counter.
    public TimeSource clock;
    public final Config config = new Config();
    public SQLiteOpenHelper openHelper;

    public static final class Config {
        public long maxAgeMs;
    }

    /**
     * Opened directly here; DataTransport's retries until a lock timeout, then throws
     * SynchronizationException.
     */
    public SQLiteDatabase getDatabase() {
        return openHelper.getWritableDatabase();
    }

    public Object inTransaction(Transform step) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            Object result = step.apply(db);
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    /** "(1, 2, 3)" for the ids given. */
    public static String toIdList(Iterable ids) {
        StringBuilder sb = new StringBuilder("(");
        for (Object id : ids) {
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(id);
        }
        return sb.append(')').toString();
    }

    /** Adds an event's dropped count to the log source's counter for its reason. */
    public void record(DbEvent event) {
        SQLiteDatabase db = getDatabase();
        String[] key = {event.logSource, String.valueOf(event.reason.ordinal())};
        Cursor cursor = db.rawQuery("SELECT events_dropped_count FROM log_event_dropped WHERE log_source = ? AND reason = ?", key);
        try {
            if (cursor.moveToNext()) {
                db.execSQL("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ? WHERE log_source = ? AND reason = ?",
                        new Object[]{event.count, key[0], key[1]});
                return;
            }
        } finally {
            cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put("log_source", event.logSource);
        values.put("reason", event.reason.ordinal());
        values.put("events_dropped_count", event.count);
        db.insert("log_event_dropped", null, values);
    }
}
