/*
 * Holds a Cache. Loading the class constructs a SetupListener with 20 and keeps no reference to
 * it.
 */
package app.config;

import app.billing2.SetupListener;

public final class Options {
    public final Cache cache;

    public static final int NONE = 0;

    static {
        new SetupListener(20);
    }

    public Options(Cache cache) {
        this.cache = cache;
    }
}
