/*
 * Stand-in for Play Billing's buy-intent task of the current API (a Callable the client runs): it
 * asks the store for the intent that opens the purchase sheet of one product, with the flow's extras.
 */
package billingapi;

import android.os.Bundle;

import billingcore.BillingClientImpl;

import java.util.concurrent.Callable;

public final class BuyTask implements Callable<Bundle> {
    public final BillingClientImpl client;
    public final int apiVersion;
    public final String productId;
    public final String productType;
    public final BillingFlowParams params;
    public final Bundle extras;

    public BuyTask(BillingClientImpl client, int apiVersion, String productId, String productType, BillingFlowParams params, Bundle extras) {
        this.client = client;
        this.apiVersion = apiVersion;
        this.productId = productId;
        this.productType = productType;
        this.params = params;
        this.extras = extras;
    }

    @Override
    public Bundle call() {
        return client.buyIntent(apiVersion, productId, productType, extras);
    }
}
