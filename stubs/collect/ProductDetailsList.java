/*
 * Stand-in for Play Billing's internal immutable list (play_billing.e_2) under the name that
 * billing2.SetupListener's product query gives it; its list iterator is an ItemIterator.
 */
package collect;

import com.google.android.gms.internal.play_billing.e_2;

import java.util.Collection;

public final class ProductDetailsList extends e_2 {
    ProductDetailsList(Collection<?> items) {
        super(items);
    }

    @Override
    public ItemIterator listIterator(int index) {
        return new ItemIterator(super.listIterator(index));
    }
}
