/*
 * Stand-in for Play Billing's internal immutable list (play_billing.e_2) under the name that
 * billing2.BillingManager's purchase flow gives it.
 */
package immutables;

import com.google.android.gms.internal.play_billing.e_2;

import java.util.Collection;

public final class ProductDetailsList extends e_2 {
    ProductDetailsList(Collection<?> items) {
        super(items);
    }
}
