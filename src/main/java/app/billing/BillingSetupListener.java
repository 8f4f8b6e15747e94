/*
 * Reacts to the billing client's setup result. On response code 0 it asks the owner's billing
 * client for existing in-app purchases and hands them to a PurchaseListener; on any other code, or
 * on disconnect, it logs the problem and shows a short toast.
 */
package app.billing;

import app.audio.BillingResult;
import app.params.ConsumeParams;
import billingcore.BillingClientImpl;
import app.purchases.SetupCallback;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

public final class BillingSetupListener implements SetupCallback {
    public final Activity activity;
    public final Owner owner;

    public BillingSetupListener(Owner owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void onSetupFinished(BillingResult billingResult) {
        if (billingResult.responseCode == 0) {
            Owner owner = this.owner;
            // getClass() throws NullPointerException if owner is null, so that failure happens
            // before any billing call is made.
            owner.getClass();
            PurchaseListener purchaseListener = new PurchaseListener(owner);
            Log.d("TAG", "checkExistingPurchases: ");
            BillingClientImpl sharedPreference = (BillingClientImpl) owner.billingClient;
            // The query type is passed as a ConsumeParams whose value is set to "inapp".
            ConsumeParams consumeParams = new ConsumeParams((int) 0);
            consumeParams.value = "inapp";
            sharedPreference.queryPurchases(consumeParams, purchaseListener);
        } else {
            Log.e("BillingSetup", "Error code: " + billingResult.responseCode);
            String message = "Error code: " + billingResult.responseCode;
            Toast.makeText(this.activity, message, 0).show();
        }
    }

    @Override
    public final void onDisconnected() {
        Log.e("BillingService", "Disconnected: The billing service was disconnected unexpectedly");
        Toast.makeText(this.activity, "Disconnected: The billing service was disconnected unexpectedly", 0).show();
    }
}
