/*
 * Stand-in for the factory of Play Billing's internal immutable list, as billing2.SetupListener
 * calls it: listOf makes the list of one item.
 */
package collect;

import java.util.Collections;

public final class Tasks {
    private Tasks() {
    }

    public static ProductDetailsList listOf(Object item) {
        return new ProductDetailsList(Collections.singletonList(item));
    }
}
