/*
 * Stand-in for Play Billing's QueryProductDetailsParams: the products (ProductEntry) to query, taken
 * from its builder, whose role app.billing.PrefsHelper plays (field productList).
 */
package billingcore;

import app.billing.PrefsHelper;

import java.util.List;

public final class ProductQuery {
    public final List products;

    public ProductQuery(PrefsHelper builder) {
        this.products = (List) builder.productList;
    }
}
