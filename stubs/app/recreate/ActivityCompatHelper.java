/*
 * Stand-in for the AndroidX core ActivityCompat holder that R8 merged the recreate step into: its
 * DEFAULT constant, read only to load the class.
 */
package app.recreate;

public final class ActivityCompatHelper {
    public static final int DEFAULT = 0;

    private ActivityCompatHelper() {
    }
}
