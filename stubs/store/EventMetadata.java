/*
 * Stand-in for DataTransport's event metadata entry: one name and value attached to an event.
 */
package store;

public final class EventMetadata {
    public final String name;
    public final String value;

    public EventMetadata(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
