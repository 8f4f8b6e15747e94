/*
 * Stand-in for Play Billing's client (BillingClientImpl). The code names this one client u0.c_2,
 * app.purchases.PurchaseClient, billingapi.BillingClientImpl and billingcore.BillingClientImpl; all
 * point here. Play Billing is not served and billing is not rebuilt: there is no Play Store behind
 * this client. It answers unpaid: the connection sets up, the product query reports the queried
 * products, but no purchase is owned and a launched purchase flow never completes (the
 * PurchasesUpdatedListener is never called). Only a test's own call to setOwnedPurchases makes the
 * store own purchases. Every answer is posted to the main looper, as a callback from the service would be.
 */
package billingcore;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.audio.BillingResult;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

public class BillingClientImpl {
    /** The purchases the store reports as owned: none, unless a test sets them. */
    private static final List<Purchase> ownedPurchases = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    public BillingClientImpl(Context context, PurchasesUpdatedListener purchasesUpdatedListener) {
        this.context = context;
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /** Test hook: the purchases the store owns from now on (an empty list or null: none). */
    public static void setOwnedPurchases(List<Purchase> purchases) {
        synchronized (ownedPurchases) {
            ownedPurchases.clear();
            if (purchases != null) {
                ownedPurchases.addAll(purchases);
            }
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        ready = true;
        mainHandler.post(() -> listener.onBillingSetupFinished(BillingResults.OK));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final BillingResult result = ready ? BillingResults.OK : BillingResults.SERVICE_DISCONNECTED;
        final List<Purchase> purchases = new ArrayList<>();
        if (ready) {
            synchronized (ownedPurchases) {
                purchases.addAll(ownedPurchases);
            }
        }
        mainHandler.post(() -> listener.onQueryPurchasesResponse(result, purchases));
    }

    /** Acknowledges an owned purchase, found by its token; a token the store does not own is refused. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        BillingResult result = BillingResults.SERVICE_DISCONNECTED;
        if (ready) {
            result = BillingResults.ITEM_NOT_OWNED;
            synchronized (ownedPurchases) {
                for (int i = 0; i < ownedPurchases.size(); i++) {
                    Purchase owned = ownedPurchases.get(i);
                    if (owned.getPurchaseToken().equals(params.getPurchaseToken())) {
                        ownedPurchases.set(i, new Purchase(owned.getPurchaseToken(), owned.getPurchaseState(), true));
                        result = BillingResults.OK;
                        break;
                    }
                }
            }
        }
        final BillingResult answer = result;
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(answer));
    }

    /** Reports the queried products by the id and type the query names; an empty list when not connected. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        final ArrayList<ProductDetails> details = new ArrayList<>();
        if (ready) {
            for (QueryProductDetailsParams.Product product : params.getProductList()) {
                details.add(new ProductDetails(product.getProductId(), product.getProductType()));
            }
        }
        mainHandler.post(() -> listener.onProductsLoaded(details));
    }

    /**
     * Launches the purchase flow: with no Play Store the sheet never opens and never completes, so
     * the PurchasesUpdatedListener hears nothing and nothing is bought.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return BillingResults.SERVICE_DISCONNECTED;
        }
        for (BillingFlowParams.ProductDetailsParams product : params.getProductDetailsParamsList()) {
            Log.d("BillingClient", "launchBillingFlow: " + product.getProductDetails().getProductId() + " (no store: the flow does not complete)");
        }
        return BillingResults.OK;
    }

    /** The listener that hears of purchase-flow results (Play Billing's broadcast manager hands them on). */
    public PurchasesUpdatedListener getPurchasesUpdatedListener() {
        return purchasesUpdatedListener;
    }
}
