/*
 * Stand-in for Play Core app-update's internal generated provider that joins two providers: it
 * provides the first one's value once the second one's value is there.
 */
package repository;

import di.ValueSource;

public final class RepositoryProvider implements ValueSource {
    public final ValueSource first;
    public final ValueSource second;

    public RepositoryProvider(ValueSource first, ValueSource second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public Object provide() {
        second.provide();
        return first.provide();
    }
}
