/*
 * Stand-in for DataTransport's event priority (com.google.android.datatransport.Priority); the
 * order of the values is their stored number.
 */
package events;

public enum Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
