/*
 * Stand-in for Play Billing's AcknowledgePurchaseResponseListener under the name and method name that
 * billing2.CallbackTask gives it; the client calls the public name, which this default hands on.
 */
package billingapi;

import app.audio.BillingResult;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;

public interface ResponseCallback extends AcknowledgePurchaseResponseListener {
    void onAcknowledgeResponse(BillingResult billingResult);

    @Override
    default void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        onAcknowledgeResponse(billingResult);
    }
}
