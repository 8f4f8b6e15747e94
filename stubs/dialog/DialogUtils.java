/*
 * Stand-in for the helper that androidx.lifecycle.P_2 (a merged library lambda) calls to merge an
 * array of values into one; the library it comes from is not identified. The values are merged
 * into one list, in order.
 */
package dialog;

import java.util.Arrays;

public final class DialogUtils {
    private DialogUtils() {
    }

    public static Object merge(Object[] values) {
        return Arrays.asList(values);
    }
}
