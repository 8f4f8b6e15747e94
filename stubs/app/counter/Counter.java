/*
 * Stand-in for the logger factory that app.version.VersionInfo (an SLF4J static binder copy) holds;
 * R8 merged it into a class built with a kind number, kept here as given.
 */
package app.counter;

public final class Counter {
    public final int kind;

    public Counter(int kind) {
        this.kind = kind;
    }
}
