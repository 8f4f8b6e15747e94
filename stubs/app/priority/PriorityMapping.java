/*
 * Stand-in for DataTransport's PriorityMapping: turns the priority number stored in the event
 * store's transport_contexts table back into a Priority.
 */
package app.priority;

import events.Priority;

public final class PriorityMapping {
    private PriorityMapping() {
    }

    public static Priority fromValue(int value) {
        Priority[] priorities = Priority.values();
        if (value < 0 || value >= priorities.length) {
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        }
        return priorities[value];
    }
}
