/*
 * Stand-in for Play Billing's buy-intent task of the oldest API (a merged Callable, kind 0), used when
 * the service takes no extra params: it asks the store for the purchase-sheet intent of one product.
 */
package billingapi;

import android.os.Bundle;

import billingcore.BillingClientImpl;

import java.util.concurrent.Callable;

public final class QueryTask implements Callable<Bundle> {
    public final BillingClientImpl client;
    public final String productId;
    public final String productType;
    public final int kind;

    public QueryTask(BillingClientImpl client, String productId, String productType, int kind) {
        this.client = client;
        this.productId = productId;
        this.productType = productType;
        this.kind = kind;
    }

    @Override
    public Bundle call() {
        return client.buyIntent(3, productId, productType, new Bundle());
    }
}
