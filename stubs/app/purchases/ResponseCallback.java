/*
 * Stand-in for Play Billing's AcknowledgePurchaseResponseListener under the name and method name that
 * app.billing.PurchaseListener gives it; the client calls the public name, which this default hands on.
 */
package app.purchases;

import app.audio.BillingResult;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;

public interface ResponseCallback extends AcknowledgePurchaseResponseListener {
    void onResponse(BillingResult billingResult);

    @Override
    default void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        onResponse(billingResult);
    }
}
