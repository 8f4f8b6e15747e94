/*
 * Holds a shared instance that owns a Counter, plus static version strings.
 */
package app.version;

import app.counter.Counter;

public final class VersionInfo {
    /**
     * INSTANCE is created before the static block assigns VERSION and CLASS_NAME, and the
     * constructor reads neither of them.
     */
    public static final VersionInfo INSTANCE = new VersionInfo();

    public static final String CLASS_NAME;
    public static final String VERSION;
    public final Counter counter;

    static {
        VERSION = "1.6.99";
        CLASS_NAME = Counter.class.getName();
    }

    public VersionInfo() {
        this.counter = new Counter(2);
    }
}
