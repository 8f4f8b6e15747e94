/*
 * Stand-in for DataTransport's SQLiteEventStore.Function: one step of the event store's database
 * work (a cursor, a database or a throwable in; a result out).
 */
package app.store;

public interface Transform {
    Object apply(Object input);
}
