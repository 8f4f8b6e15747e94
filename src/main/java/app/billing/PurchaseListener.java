/*
 * Handles two billing callbacks for an owner that holds the billing client, activity, model, data
 * store and cache config. A successful purchase query either acknowledges each qualifying purchase
 * and applies the stored model, or, when the list is empty, shows an unlock toast and posts a
 * store/unlock event on the default EventBus. An acknowledge response of 0 is forwarded to the
 * billing client through onAcknowledged. Non-zero codes are logged, and for queries they are also
 * toasted.
 */
package app.billing;

import ame.project.claudiame.Core.Mod.DataStore;
import ame.project.claudiame.Core.Mod.Model;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import app.audio.BillingResult;
import live2d.CacheConfig;
import org.greenrobot.eventbus.EventBus;
import pairs.UtilsEvent;
import app.params.ConsumeParams;
import config.ConfigStore;
import billingcore.BillingClientImpl;
import app.purchases.PurchasesListener;
import app.purchases.ResponseCallback;

import com.android.billingclient.api.Purchase;

import java.util.Iterator;
import java.util.List;

public final class PurchaseListener implements PurchasesListener, ResponseCallback {
    public final Owner owner;

    public PurchaseListener(Owner owner) {
        this.owner = owner;
    }

    @Override
    public final void onResponse(BillingResult billingResult) {
        Owner owner = this.owner;
        owner.getClass();
        if (billingResult.responseCode == 0) {
            Log.d("AcknowledgePurchase", "Purchase acknowledged ok");
            Object billingClient = owner.billingClient;
            // When the billing client is null, a successful acknowledge is logged but not
            // forwarded.
            if (billingClient != null) {
                BillingClientImpl sharedPreference = (BillingClientImpl) billingClient;
                sharedPreference.onAcknowledged();
            }
        } else {
            Log.e("AcknowledgePurchase", "Error acknowledging purchase");
        }
    }

    @Override
    public final void onQueryResponse(BillingResult billingResult, List purchases) {
        Owner owner = this.owner;
        owner.getClass();
        if (billingResult.responseCode == 0) {
            if (!purchases.isEmpty()) {
                Log.d("TAG", "handleExistingPurchases: ");
                Iterator it = purchases.iterator();
                while (it.hasNext()) {
                    Purchase purchase = (Purchase) it.next();
                    int purchaseState = purchase.a();
                    boolean v1 = purchaseState == 1;
                    // Only purchases where a() returns 1 and c() returns true are acted on; all
                    // others are skipped without logging.
                    if (v1) {
                        boolean acknowledged = purchase.c();
                        if (acknowledged) {
                            Log.d("TAG", "acknowledgePurchase: ");
                            String purchaseToken = purchase.b();
                            if (purchaseToken == null) {
                                // Throwing here leaves the callback, so purchases later in the
                                // list are not processed.
                                throw new IllegalArgumentException("Purchase token must be set");
                            }
                            ConsumeParams consumeParams = new ConsumeParams((int) 0);
                            consumeParams.value = purchaseToken;
                            PurchaseListener purchaseListener = new PurchaseListener(owner);
                            ((BillingClientImpl) owner.billingClient).acknowledge(consumeParams, purchaseListener);
                            handleExistingPurchase(owner);
                        }
                    }
                }
            } else {
                Log.d("NoExistingPurchase", "User has not made any purchases");
                Toast.makeText((Activity) owner.activity, "Unlock Mod Support", 0).show();
                UtilsEvent event = new UtilsEvent("store", "unlock");
                EventBus.getDefault().post(event);
            }
        } else {
            Log.e("QueryPurchases", "Error code: " + billingResult.responseCode);
            Toast.makeText((Activity) owner.activity, "Error code: " + billingResult.responseCode, 0).show();
        }
    }

    private static void handleExistingPurchase(Owner owner) {
        Log.d("TAG", "handleExistingPurchase: " + ((Model) owner.model).getModelName());
        // The config key is the uppercase hex of the bytes of "Model". 'M' is 0x4D, so the key
        // starts with "4D" and is ten characters long.
        byte[] bytes = "Model".getBytes();
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            hex.append(String.format("%02X", bytes[i]));
        }
        ConfigStore.put(hex.toString(), ((DataStore) owner.dataStore).getJson_name());
        ((CacheConfig) owner.cacheConfig).resetModelMatrix();
        // Posting to the main looper runs UiTask kind 0, which toasts the model name, on the UI
        // thread whatever thread this method runs on.
        new Handler(Looper.getMainLooper()).post(new UiTask(0, owner));
    }
}
