/*
 * Stand-in for Play Billing's client (BillingClientImpl). The code names this one client u0.c_2,
 * app.purchases.PurchaseClient, billingapi.BillingClientImpl and billingcore.BillingClientImpl; all
 * point here. Play Billing is not served and billing is not rebuilt: there is no Play Store behind
 * this client. It answers unpaid: the connection sets up, the product query reports the queried
 * products, but no purchase is owned and a launched purchase flow never completes: the store has no
 * purchase sheet to open, so its buy-intent answer is "billing unavailable" (3) and the flow ends in
 * that failure. Only a test's own call to setOwnedPurchases makes the store own purchases. Every
 * answer to a listener is posted to the main looper, as a callback from the service would be.
 *
 * Besides the public names it carries the obfuscated members that the library code inlined in the
 * app reads (billing2.BillingManager's purchase flow, billing2.SetupListener's product query): b the
 * library version, c the main-looper handler (c() is isReady), d the broadcast manager that holds the
 * PurchasesUpdatedListener, e the context (e(listener) is startConnection), f (also logger) the
 * failure logger, i k l m n o p (also productDetailsSupported) the features the connected store
 * supports and s alternative billing, g(result) hands a failed flow's result to the
 * PurchasesUpdatedListener, j (also executeAsync) runs a store task.
 */
package billingcore;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.audio.BillingResult;
import app.timer.ActionRunnable;

import billingapi.BillingFlowParams;
import billingapi.ClientState;
import billingapi.ProductDetailsParams;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.internal.play_billing.p_2;

import servicestats.ServiceStats;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class BillingClientImpl {
    /** The purchases the store reports as owned: none, unless a test sets them. */
    private static final List<Purchase> ownedPurchases = new ArrayList<>();

    public final String b = "stand-in";
    public final Handler c = new Handler(Looper.getMainLooper());
    public final BroadcastManager d;
    public final Context e;
    public final ServiceStats f = new ServiceStats(null);
    public final ServiceStats logger = f;
    public boolean i;
    public boolean k;
    public boolean l;
    public boolean m;
    public boolean n;
    public boolean o;
    public boolean p;
    public boolean productDetailsSupported;
    public boolean s;
    private boolean ready;

    public BillingClientImpl(Context context, PurchasesUpdatedListener purchasesUpdatedListener) {
        this.e = context;
        this.d = new BroadcastManager(new ClientState(purchasesUpdatedListener));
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

    /** Connects; the stand-in store speaks the newest API, so every feature the flow checks is there. */
    public void startConnection(final BillingClientStateListener listener) {
        ready = true;
        i = k = l = m = n = o = p = productDetailsSupported = true;
        c.post(() -> listener.onBillingSetupFinished(BillingResults.OK));
    }

    public void e(BillingClientStateListener listener) {
        startConnection(listener);
    }

    public void endConnection() {
        ready = false;
    }

    public void b() {
        endConnection();
    }

    public void onAcknowledged() {
        endConnection();
    }

    public boolean isReady() {
        return ready;
    }

    public boolean c() {
        return isReady();
    }

    public Handler mainHandler() {
        return c;
    }

    /** The result the connection stands at, for a task that could not be run. */
    public BillingResult getConnectionResult() {
        return ready ? BillingResults.OK : BillingResults.SERVICE_DISCONNECTED;
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        queryPurchases(params.getProductType(), listener);
    }

    /** The purchases query as app.billing's listeners fill its params (value: the product type). */
    public void queryPurchases(app.params.ConsumeParams params, PurchasesResponseListener listener) {
        queryPurchases(params.value, listener);
    }

    private void queryPurchases(String productType, final PurchasesResponseListener listener) {
        final BillingResult result = ready ? BillingResults.OK : BillingResults.SERVICE_DISCONNECTED;
        final List<Purchase> purchases = new ArrayList<>();
        if (ready) {
            // The product type is not checked, so every owned purchase comes back; the real store
            // returns only purchases of the queried type.
            synchronized (ownedPurchases) {
                purchases.addAll(ownedPurchases);
            }
        }
        c.post(() -> listener.onQueryPurchasesResponse(result, purchases));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        acknowledge(params.getPurchaseToken(), listener);
    }

    public void acknowledgePurchase(params.AcknowledgeParams params, AcknowledgePurchaseResponseListener listener) {
        acknowledge(params.purchaseToken, listener);
    }

    public void a(purchaseparams.ConsumeParams params, AcknowledgePurchaseResponseListener listener) {
        acknowledge(params.a, listener);
    }

    public void acknowledge(app.params.ConsumeParams params, AcknowledgePurchaseResponseListener listener) {
        acknowledge(params.value, listener);
    }

    /** Acknowledges an owned purchase, found by its token; a token the store does not own is refused. */
    private void acknowledge(String purchaseToken, final AcknowledgePurchaseResponseListener listener) {
        BillingResult result = BillingResults.SERVICE_DISCONNECTED;
        if (ready) {
            result = BillingResults.ITEM_NOT_OWNED;
            synchronized (ownedPurchases) {
                for (int index = 0; index < ownedPurchases.size(); index++) {
                    Purchase owned = ownedPurchases.get(index);
                    if (owned.getPurchaseToken().equals(purchaseToken)) {
                        ownedPurchases.set(index, new Purchase(owned.getPurchaseToken(), owned.getPurchaseState(), true));
                        result = BillingResults.OK;
                        break;
                    }
                }
            }
        }
        final BillingResult answer = result;
        c.post(() -> listener.onAcknowledgePurchaseResponse(answer));
    }

    /** Reports the queried products by the id and type the query names; an empty list when not connected. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        final ArrayList<ProductDetails> details = new ArrayList<>();
        if (ready) {
            // Every queried id comes back with details, while the real store leaves out products
            // it does not sell.
            for (QueryProductDetailsParams.Product product : params.getProductList()) {
                details.add(detailsOf(product.getProductId(), product.getProductType()));
            }
        }
        c.post(() -> listener.onProductsLoaded(details));
    }

    /** The store's details of one queried product (billingcore.ProductQueryTask asks for them too). */
    public ProductDetails detailsOf(String productId, String productType) {
        return new ProductDetails(productId, productType, e.getPackageName());
    }

    /**
     * The store's answer to a request for the intent that opens a product's purchase sheet
     * (billingapi.BuyTask, billingapi.QueryTask): there is no Play Store and no sheet, so billing is
     * unavailable (3) and nothing is bought.
     */
    public Bundle buyIntent(int apiVersion, String productId, String productType, Bundle extras) {
        Log.d("BillingClient", "buy intent for " + productId + " (" + productType + "), API " + apiVersion + ": no store, no purchase sheet");
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 3);
        answer.putString("DEBUG_MESSAGE", "Billing is unavailable: there is no store to buy from.");
        return answer;
    }

    /** Launches the purchase flow of the first product; the store's answer ends it, as a failure. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return BillingResults.SERVICE_DISCONNECTED;
        }
        ProductDetails product = ((ProductDetailsParams) params.f.get(0)).a;
        Bundle answer = buyIntent(17, product.c, product.d, new Bundle());
        BillingResult result = BillingResults.fromResponse(p_2.a("BillingClient", answer), p_2.c("BillingClient", answer));
        g(result);
        return result;
    }

    /** Hands a purchase flow's result to the PurchasesUpdatedListener on the main looper (ActionRunnable kind 9). */
    public void g(BillingResult result) {
        c.post(new ActionRunnable(this, result, 9));
    }

    /**
     * Runs a store task and hands back its Future. The stand-in store answers at once, with no
     * service call to wait for, so the task runs here and now; the timeout check (ActionRunnable
     * kind 11) is posted as for a slow task and finds it done.
     */
    public Future j(Callable task, long timeout, Runnable onTimeout, Handler handler) {
        FutureTask future = new FutureTask(task);
        // The task runs on the caller's thread, unlike the real client, which runs store tasks on
        // a background executor.
        future.run();
        handler.postDelayed(new ActionRunnable(future, onTimeout, 11), timeout);
        return future;
    }

    public Future executeAsync(Callable task, long timeout, Runnable onTimeout, Handler handler) {
        return j(task, timeout, onTimeout, handler);
    }

    /** The listener that hears of purchase-flow results (Play Billing's broadcast manager hands them on). */
    public PurchasesUpdatedListener getPurchasesUpdatedListener() {
        return d.g.connection;
    }
}
