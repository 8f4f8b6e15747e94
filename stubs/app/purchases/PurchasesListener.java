/*
 * Stand-in for Play Billing's PurchasesResponseListener under the name and method name that
 * app.billing.PurchaseListener gives it; the client calls the public name, which this default hands on.
 */
package app.purchases;

import app.audio.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

public interface PurchasesListener extends PurchasesResponseListener {
    void onQueryResponse(BillingResult billingResult, List purchases);

    @Override
    default void onQueryPurchasesResponse(BillingResult billingResult, List purchases) {
        onQueryResponse(billingResult, purchases);
    }
}
