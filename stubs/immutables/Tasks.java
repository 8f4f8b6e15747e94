/*
 * Stand-in for the factory of Play Billing's internal immutable list, as billing2.BillingManager
 * calls it: of makes the list of one item.
 */
package immutables;

import java.util.Collections;

public final class Tasks {
    private Tasks() {
    }

    public static ProductDetailsList of(Object item) {
        return new ProductDetailsList(Collections.singletonList(item));
    }
}
