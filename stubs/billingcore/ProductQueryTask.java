/*
 * Stand-in for Play Billing's product-details query task (a merged Callable; kind 3 is the query,
 * the only kind the code builds). It asks the stand-in store for each queried product and hands the
 * list to the query's listener, the app's billing2.PurchaseListener, under the name the code's own
 * timeout task (ActionRunnable kind 13) calls it by.
 */
package billingcore;

import app.billing2.PurchaseListener;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class ProductQueryTask implements Callable<Object> {
    public final BillingClientImpl client;
    public final ProductQuery query;
    public final PurchaseListener listener;
    public final int kind;

    public ProductQueryTask(BillingClientImpl client, ProductQuery query, PurchaseListener listener, int kind) {
        this.client = client;
        this.query = query;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public Object call() {
        ArrayList details = new ArrayList();
        for (Object product : query.products) {
            ProductEntry entry = (ProductEntry) product;
            details.add(client.detailsOf(entry.productId, entry.productType));
        }
        listener.onProductsLoaded(details);
        return null;
    }
}
