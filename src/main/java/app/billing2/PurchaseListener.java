/*
 * Receives billing results for a BillingManager owner and acts on them. Purchases in state 1 that
 * lack acknowledgement go back to the owner to be acknowledged, and acknowledged ones have their
 * token saved. Acknowledgement answers either show a toast or trigger a reconnect. Product-detail
 * answers pass through scheduleRetry, which defers their handling to the main thread.
 */
package app.billing2;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import billingcore.AcknowledgeListener;
import billingcore.PurchaseQueryListener;
import billingcore.PurchaseUpdateListener;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

import app.audio.BillingResult;
import app.timer.ActionRunnable;

public final class PurchaseListener implements PurchaseUpdateListener, PurchaseQueryListener, AcknowledgeListener {
    public final BillingManager owner;

    public PurchaseListener(BillingManager owner) {
        this.owner = owner;
    }

    /**
     * Code 0 confirms with a short toast on the owner's activity, and code -1 reconnects through
     * startConnection. Any other error code is only logged.
     */
    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult result) {
        BillingManager manager = this.owner;
        if (result.responseCode == 0) {
            Log.d("APP Purchase", "Purchase acknowledged!");
            Toast.makeText(manager.activity, "Purchase acknowledged!", 0).show();
        } else {
            Log.e("APP Purchase", "Error acknowledging purchase: " + result.responseCode);
            if (result.responseCode == -1) {
                manager.startConnection();
            }
        }
    }

    /**
     * Clears the owner's purchases list at once, then after 2000 ms runs ActionRunnable kind 1
     * with the given list on the main looper. The failure paths of the product query in
     * SetupListener pass an empty list here.
     */
    public final void scheduleRetry(ArrayList purchases) {
        BillingManager manager = this.owner;
        String ItemId = "APP Purchase";
        Log.d(ItemId, "Size " + purchases.size());
        manager.purchases.clear();
        new Handler(Looper.getMainLooper()).postDelayed(new ActionRunnable(1, manager, purchases), 2000L);
    }

    // The product query's answer and its timeout (billingcore.ProductQueryTask, ActionRunnable kind 13)
    // come under this name.
    public final void onProductsLoaded(ArrayList purchases) {
        scheduleRetry(purchases);
    }

    /**
     * Acts only on a success code. An unacknowledged purchase in state 1 goes to
     * acknowledgePurchase, an acknowledged one in state 1 has its token saved, and state 2 is
     * logged as pending. Purchases in any other state are skipped.
     */
    @Override
    public final void onQueryPurchasesResponse(BillingResult result, List purchases) {
        BillingManager manager = this.owner;
        if (result.responseCode == 0) {
            for (Purchase purchase : (List<Purchase>) purchases) {
                if (purchase.getPurchaseState() != 1 || purchase.isAcknowledged()) {
                    if (purchase.getPurchaseState() == 1 && purchase.isAcknowledged()) {
                        manager.savePurchaseToken(purchase);
                    } else if (purchase.getPurchaseState() == 2) {
                        Log.d("APP Purchase", "onResume: PENDING");
                    }
                } else {
                    manager.acknowledgePurchase(purchase);
                }
            }
        }
    }

    /**
     * On success, every purchase in a non-null list is passed to acknowledgePurchase, whatever its
     * state or acknowledged flag.
     */
    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List purchases) {
        BillingManager manager = this.owner;
        if (billingResult.responseCode == 0 && purchases != null) {
            for (Purchase purchase : (List<Purchase>) purchases) {
                manager.acknowledgePurchase(purchase);
            }
        }
    }
}
