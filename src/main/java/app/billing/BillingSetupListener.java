package app.billing;

import app.audio.BillingResult;
import billingcore.BillingClientImpl;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.QueryPurchasesParams;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

public final class BillingSetupListener implements BillingClientStateListener {
    public final Activity activity;
    public final Owner owner;

    public BillingSetupListener(Owner owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.responseCode == 0) {
            Owner owner = this.owner;
            owner.getClass();
            PurchaseListener purchaseListener = new PurchaseListener(owner);
            Log.d("TAG", "checkExistingPurchases: ");
            BillingClientImpl sharedPreference = (BillingClientImpl) owner.billingClient;
            QueryPurchasesParams consumeParams = QueryPurchasesParams.newBuilder().setProductType("inapp").build();
            sharedPreference.queryPurchasesAsync(consumeParams, purchaseListener);
        } else {
            Log.e("BillingSetup", "Error code: " + billingResult.responseCode);
            String message = "Error code: " + billingResult.responseCode;
            Toast.makeText(this.activity, message, 0).show();
        }
    }

    @Override
    public final void onBillingServiceDisconnected() {
        Log.e("BillingService", "Disconnected: The billing service was disconnected unexpectedly");
        Toast.makeText(this.activity, "Disconnected: The billing service was disconnected unexpectedly", 0).show();
    }
}
