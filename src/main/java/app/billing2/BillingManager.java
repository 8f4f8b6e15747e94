package app.billing2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingFlowParams.ProductDetailsParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import app.billing.PrefsHelper;

import java.util.ArrayList;
import java.util.Collections;

import billingcore.BillingClientImpl;

public final class BillingManager {

    public final Activity activity;
    public final BillingClientImpl billingClient;
    public final ArrayList purchases;

    public BillingManager(Activity activity) {
        this.activity = activity;
        this.purchases = new ArrayList();
        PurchaseListener purchasesUpdatedListener = new PurchaseListener(this);
        if (activity == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        } else {
            this.billingClient = new BillingClientImpl(activity, purchasesUpdatedListener);
            this.startConnection();
        }
    }

    public final void launchBillingFlow() {
        if (!this.purchases.isEmpty()) {
            Object object = this.purchases.get(0);
            ProductDetails productDetails = (ProductDetails) object;
            ProductDetailsParams productDetailsParams = ProductDetailsParams.newBuilder().setProductDetails(productDetails).build();
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(productDetailsParams)).build();
            this.billingClient.launchBillingFlow(this.activity, billingFlowParams);
        } else {
            Log.e("APP Purchase", "Product details not available. Unable to launch purchase flow.");
        }
    }

    public final void startConnection() {
        SetupListener billingResponseListener = new SetupListener(this);
        this.billingClient.startConnection(billingResponseListener);
    }

    public final void savePurchaseToken(Purchase purchase) {
        Log.d("APP Purchase", "enable support mod");
        PrefsHelper prefsHelper = PrefsHelper.get(this.activity);
        String purchaseToken = purchase.getPurchaseToken();
        SharedPreferences prefs = (SharedPreferences) prefsHelper.preferences;
        prefs.edit().putString("purchaseToken", purchaseToken).apply();
    }

    public final void acknowledgePurchase(Purchase purchase) {
        if (purchase != null && purchase.getPurchaseState() == 1) {
            if (!purchase.isAcknowledged()) {
                String purchaseToken = purchase.getPurchaseToken();
                if (purchaseToken == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }

                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
                PurchaseListener acknowledgePurchaseResponseListener = new PurchaseListener(this);
                this.billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }

            this.savePurchaseToken(purchase);
        }
    }
}
