/*
 * Stand-in for Dagger's DoubleCheck as Play Core's internal DI uses it: provides the delegate's
 * value, asked once and kept.
 */
package di;

public final class Cached implements ValueSource {
    private final Object delegate;
    private Object value;
    private boolean done;

    private Cached(Object delegate) {
        this.delegate = delegate;
    }

    public static Cached of(Object delegate) {
        return new Cached(delegate);
    }

    @Override
    public synchronized Object provide() {
        if (!done) {
            value = ((ValueSource) delegate).provide();
            done = true;
        }
        return value;
    }
}
