/*
 * Wraps a BillingClientImpl tied to one Activity: the constructor builds the client with a
 * PurchaseListener and starts its connection through a SetupListener, and the other methods share
 * the purchases list and that client. launchBillingFlow takes the first ProductDetails in
 * purchases and validates it into a one-item params list. It then checks the client's connection
 * and capability flags, builds a Bundle of extras, runs a buy or query task with a 5000 ms limit
 * and starts ProxyBillingActivity with the returned BUY_INTENT. Invalid parameters throw;
 * client-side failures are logged to the client's ServiceStats through ErrorFactory, and all but
 * the not-connected case are also passed to billingClient.g. acknowledgePurchase sends a
 * ConsumeParams request for a purchase whose a() is 1 and c() is false, and stores the purchase
 * token in preferences.
 */
package app.billing2;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import immutables.ProductDetailsList;
import immutables.Tasks;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.p_2;

import app.audio.BillingResult;

import app.billing.PrefsHelper;

import util.HexFormatter;
import purchaseparams.ConsumeParams;
import servicestats.ServiceStats;
import errorreport.ErrorFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import billingcore.BillingClientImpl;
import billingapi.BillingFlowParams;
import billingcore.BillingResults;
import billingapi.BuyTask;
import billingapi.ClientState;
import com.android.billingclient.api.ProductDetails;
import billingapi.ProductDetailsParams;
import billingapi.QueryTask;

public final class BillingManager {

    public final Activity activity;
    public final BillingClientImpl billingClient;
    /**
     * launchBillingFlow casts element 0 of this list to ProductDetails and ignores any later
     * elements; an empty list makes it return without contacting the client.
     */
    public final ArrayList purchases;

    /**
     * The null check runs after purchases and the listener are created but before the client is
     * built, so a null activity throws IllegalArgumentException and no connection is attempted; a
     * valid activity starts the connection at once.
     */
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

    /**
     * Nothing is returned: invalid parameters throw, client-side failures go to ServiceStats and
     * usually to billingClient.g, and success ends with ProxyBillingActivity being started.
     */
    public final void launchBillingFlow() {
        if (!this.purchases.isEmpty()) {
            Object object = this.purchases.get(0);
            // ServiceStats serves here as a builder holding productDetails and offerToken, created
            // with a null HexFormatter.
            ServiceStats paramsBuilder = new ServiceStats((HexFormatter) null);
            ProductDetails productDetails = (ProductDetails) object;
            paramsBuilder.productDetails = productDetails;
            // offerToken is copied from the b field of productDetails.a() only when a() is
            // non-null; if it is still null afterwards, the check below throws
            // NullPointerException before any params are built.
            if (productDetails.a() != null) {
                productDetails.a().getClass();
                paramsBuilder.offerToken = productDetails.a().b;
            }

            if ((ProductDetails) paramsBuilder.productDetails == null) {
                throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
            }

            if ((String) paramsBuilder.offerToken == null) {
                throw new NullPointerException("offerToken is required for constructing ProductDetailsParams.");
            }

            // The built ProductDetailsParams is wrapped by Tasks.of and copied into a mutable
            // list; an empty list throws, and isEmpty2 is reused later for the package name flag.
            ProductDetailsList productDetailsList = Tasks.of(new ProductDetailsParams(paramsBuilder));
            ArrayList paramsList = new ArrayList(productDetailsList);
            boolean isEmpty2 = paramsList.isEmpty();
            if (isEmpty2) {
                throw new IllegalArgumentException("Details of the products must be provided.");
            }

            ProductDetailsParams firstParams = (ProductDetailsParams) paramsList.get(0);

            int i = 0;
            // Each element must be non-null, and every element after index 0 must have the same d
            // string as the first unless its own d is play_pass_subs; index 0 is the reference and
            // is not compared.
            while (i < paramsList.size()) {
                ProductDetailsParams productDetailsParams = (ProductDetailsParams) paramsList.get(i);
                if (productDetailsParams == null) {
                    throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
                }

                if (i != 0) {
                    ProductDetails det = productDetailsParams.a;
                    String firstType = firstParams.a.d;
                    if (!det.d.equals(firstType) && !det.d.equals("play_pass_subs")) {
                        throw new IllegalArgumentException("All products should have same ProductType.");
                    }
                }

                i++;
            }

            // packageName comes from the first product's b.i with an empty default; i is reused as
            // a flag, 1 while all packageNames match and 0 once a product differs. The comparison
            // is skipped when either the first product or the current one has d equal to
            // play_pass_subs.
            String packageName = firstParams.a.b.i("packageName", "");
            Iterator iterator = paramsList.iterator();
            i = 1;

            while (iterator.hasNext()) {
                ProductDetailsParams item = (ProductDetailsParams) iterator.next();
                if (!firstParams.a.d.equals("play_pass_subs") && !item.a.d.equals("play_pass_subs")) {
                    if (!packageName.equals(item.a.b.i("packageName", ""))) {
                        i = 0;
                        break;
                    }
                }
            }

            if (i == 0) {
                throw new IllegalArgumentException("All products must have the same package name.");
            }

            BillingFlowParams billingFlowParams = new BillingFlowParams();
            // billingFlowParams.a is true only for a non-empty list whose first product has a
            // non-empty packageName. Example: packageName "" gives a false, so it does not count
            // as an extra parameter in the k check further down.
            boolean hasPackageName = !isEmpty2;
            if (hasPackageName) {
                String firstPackageName = ((ProductDetailsParams) paramsList.get(0)).a.b.i("packageName", "");
                hasPackageName = !firstPackageName.isEmpty();
            }

            billingFlowParams.a = hasPackageName;
            billingFlowParams.c = null;
            billingFlowParams.d = null;
            if (!TextUtils.isEmpty((CharSequence) null) || !TextUtils.isEmpty((CharSequence) null)) {
                i = 1;
            } else {
                i = 0;
            }

            isEmpty2 = TextUtils.isEmpty((CharSequence) null);
            if (i != 0 && !isEmpty2) {
                throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
            }

            // The i_2 object is read further down as follows: g becomes oldSkuPurchaseToken, h
            // becomes originalExternalTransactionId, and f, or else e, becomes prorationMode. All
            // start as null or 0 here.
            androidx.activity.result.i_2 subscriptionParams = new androidx.activity.result.i_2();
            subscriptionParams.g = null;
            subscriptionParams.e = 0;
            subscriptionParams.f = 0;
            subscriptionParams.h = null;
            billingFlowParams.e = subscriptionParams;
            billingFlowParams.g = new ArrayList();
            billingFlowParams.b = false;
            // billingFlowParams.g stays an empty list and f holds paramsList converted by e_2.l;
            // the launch path below reads them back as skuDetailsList and productParamsList.
            billingFlowParams.f = com.google.android.gms.internal.play_billing.e_2.l(paramsList);
            BillingClientImpl billingClient = this.billingClient;
            Activity activity = this.activity;
            // The request goes ahead only when billingClient.d and its ClientState connection are
            // both set; otherwise only ErrorFactory code 12 with BillingResults.notConnected is
            // logged, and g is not called.
            if (billingClient.d != null && ((ClientState) billingClient.d.g).connection != null) {
                // When c() is false, the flow stops with BillingResults.serviceError, logged with
                // code 9's neighbour codes 2, 2 and passed to g.
                if (!billingClient.c()) {
                    ServiceStats serviceStats = billingClient.f;
                    BillingResult failureResult = BillingResults.serviceError;
                    serviceStats.log(ErrorFactory.create(2, 2, failureResult));
                    billingClient.g(failureResult);
                } else {
                    ArrayList skuDetailsList = new ArrayList();
                    skuDetailsList.addAll((ArrayList) billingFlowParams.g);
                    com.google.android.gms.internal.play_billing.e_2 productParamsList = (com.google.android.gms.internal.play_billing.e_2) billingFlowParams.f;
                    Iterator skuIterator = skuDetailsList.iterator();
                    HexFormatter.accept(skuIterator.hasNext() ? skuIterator.next() : null);
                    Iterator productIterator = productParamsList.iterator();
                    ProductDetailsParams firstProductParams = (ProductDetailsParams) (productIterator.hasNext() ? productIterator.next() : null);
                    ProductDetails det = firstProductParams.a;
                    // productId and productType come from the first product params' c and d; they
                    // are passed to the task built below, and productType drives the subscription
                    // check.
                    String productId = det.c;
                    String productType = det.d;
                    // A d equal to subs requires billingClient.i; play_pass_subs does not match
                    // this comparison and passes.
                    if (productType.equals("subs") && !billingClient.i) {
                        p_2.e("BillingClient", "Current client doesn't support subscriptions.");
                        ServiceStats serviceStats = billingClient.f;
                        BillingResult failureResult = BillingResults.subscriptionsNotSupported;
                        serviceStats.log(ErrorFactory.create(9, 2, failureResult));
                        billingClient.g(failureResult);
                    } else {
                        androidx.activity.result.i_2 updateParams = (androidx.activity.result.i_2) billingFlowParams.e;
                        // Any extra parameter requires billingClient.k: a set c or d, a set h, a
                        // nonzero e or f, or a true a or b. Example: a first product with
                        // packageName "com.x" makes a true, so with k false the flow stops here
                        // with extraParamsNotSupported and code 18.
                        if (((String) billingFlowParams.c != null || (String) billingFlowParams.d != null
                                || (String) updateParams.h != null || updateParams.e != 0
                                || updateParams.f != 0 || billingFlowParams.a || billingFlowParams.b)
                                && !billingClient.k) {
                            p_2.e("BillingClient", "Current client doesn't support extra params for buy intent.");
                            ServiceStats serviceStats = billingClient.f;
                            BillingResult failureResult = BillingResults.extraParamsNotSupported;
                            serviceStats.log(ErrorFactory.create(18, 2, failureResult));
                            billingClient.g(failureResult);
                            return;
                        }

                        // Two more capability checks run in order: more than one element in g
                        // needs billingClient.o, and a non-empty product params list needs
                        // billingClient.p.
                        if (skuDetailsList.size() > 1 && !billingClient.o) {
                            p_2.e("BillingClient", "Current client doesn't support multi-item purchases.");
                            ServiceStats serviceStats = billingClient.f;
                            BillingResult failureResult = BillingResults.multiItemNotSupported;
                            serviceStats.log(ErrorFactory.create(19, 2, failureResult));
                            billingClient.g(failureResult);
                        } else if (!productParamsList.isEmpty() && !billingClient.p) {
                            p_2.e("BillingClient", "Current client doesn't support purchases with ProductDetails.");
                            ServiceStats serviceStats = billingClient.f;
                            BillingResult failureResult = BillingResults.productDetailsNotSupported;
                            serviceStats.log(ErrorFactory.create(20, 2, failureResult));
                            billingClient.g(failureResult);
                        } else {
                            Future future;
                            int failureCode;
                            // With k set, a BuyTask carrying the extras Bundle is submitted;
                            // otherwise a QueryTask with productId and productType is run.
                            // failureCode records which path ran and is used in the error log only
                            // when the response Bundle is null.
                            if (billingClient.k) {
                                boolean pendingPurchasesEnabled = billingClient.l;
                                boolean alternativeBillingEnabled = billingClient.s;
                                String libraryVersion = billingClient.b;
                                Bundle extras = new Bundle();
                                extras.putString("playBillingLibraryVersion", libraryVersion);
                                Object flowParams = billingFlowParams.e;
                                // f takes priority over e for prorationMode. Example: f=3 and e=1
                                // store 3, f=0 and e=1 store 1, and both 0 add no key.
                                int replaceMode = ((androidx.activity.result.i_2) flowParams).f;
                                if (replaceMode != 0) {
                                    extras.putInt("prorationMode", ((androidx.activity.result.i_2) flowParams).f);
                                } else if (((androidx.activity.result.i_2) flowParams).e != 0) {
                                    extras.putInt("prorationMode", ((androidx.activity.result.i_2) flowParams).e);
                                }

                                if (!TextUtils.isEmpty((String) billingFlowParams.c)) {
                                    extras.putString("accountId", (String) billingFlowParams.c);
                                }

                                if (!TextUtils.isEmpty((String) billingFlowParams.d)) {
                                    extras.putString("obfuscatedProfileId", (String) billingFlowParams.d);
                                }

                                if (billingFlowParams.b) {
                                    extras.putBoolean("isOfferPersonalizedByDeveloper", true);
                                }

                                if (!TextUtils.isEmpty((CharSequence) (String) null)) {
                                    ArrayList skusToReplace = new ArrayList(Arrays.asList((String) null));
                                    extras.putStringArrayList("skusToReplace", skusToReplace);
                                }

                                if (!TextUtils.isEmpty((String) ((androidx.activity.result.i_2) billingFlowParams.e).g)) {
                                    extras.putString("oldSkuPurchaseToken", (String) ((androidx.activity.result.i_2) billingFlowParams.e).g);
                                }

                                if (!TextUtils.isEmpty((CharSequence) null)) {
                                    extras.putString("oldSkuPurchaseId", null);
                                }

                                if (!TextUtils.isEmpty((String) ((androidx.activity.result.i_2) billingFlowParams.e).h)) {
                                    extras.putString("originalExternalTransactionId", (String) ((androidx.activity.result.i_2) billingFlowParams.e).h);
                                }

                                if (!TextUtils.isEmpty((CharSequence) (String) null)) {
                                    extras.putString("paymentsPurchaseParams", null);
                                }

                                // The enablePendingPurchases and enableAlternativeBilling keys are
                                // set from billingClient.l and billingClient.s, which were read
                                // before the extras were built.
                                if (pendingPurchasesEnabled) {
                                    extras.putBoolean("enablePendingPurchases", true);
                                }

                                if (alternativeBillingEnabled) {
                                    extras.putBoolean("enableAlternativeBilling", true);
                                }

                                if (!skuDetailsList.isEmpty()) {
                                    ArrayList<String> skuDetailsTokens = new ArrayList();
                                    new ArrayList();
                                    new ArrayList();
                                    new ArrayList();
                                    new ArrayList();
                                    Iterator skuDetailsIterator = skuDetailsList.iterator();
                                    if (skuDetailsIterator.hasNext()) {
                                        HexFormatter.accept(skuDetailsIterator.next());
                                        throw null;
                                    }

                                    if (!skuDetailsTokens.isEmpty()) {
                                        extras.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                    }

                                    if (skuDetailsList.size() > 1) {
                                        ArrayList<String> additionalSkus = new ArrayList(skuDetailsList.size() - 1);
                                        ArrayList<String> additionalSkuTypes = new ArrayList(skuDetailsList.size() - 1);
                                        if (1 < skuDetailsList.size()) {
                                            HexFormatter.accept(skuDetailsList.get(1));
                                            throw null;
                                        }

                                        extras.putStringArrayList("additionalSkus", additionalSkus);
                                        extras.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                    }
                                } else {
                                    // With g empty, each product params adds its b to the offer id
                                    // token list, adds its details' g to skuDetailsTokens when
                                    // non-empty and adds h when non-empty. Products after the
                                    // first also add their c and d to additionalSkus and
                                    // additionalSkuTypes, so with two products both lists hold one
                                    // entry, from the second.
                                    ArrayList<String> additionalSkus = new ArrayList(productParamsList.size() - 1);
                                    ArrayList<String> additionalSkuTypes = new ArrayList(productParamsList.size() - 1);
                                    ArrayList<String> skuDetailsTokens = new ArrayList();
                                    ArrayList<String> offerIdTokens = new ArrayList();
                                    ArrayList<String> serializedDocIds = new ArrayList();
                                    for (int index = 0; index < productParamsList.size(); index++) {
                                        ProductDetailsParams productParams = (ProductDetailsParams) productParamsList.get(index);
                                        ProductDetails details = productParams.a;
                                        if (!details.g.isEmpty()) {
                                            skuDetailsTokens.add(details.g);
                                        }

                                        offerIdTokens.add(productParams.b);
                                        if (!TextUtils.isEmpty(details.h)) {
                                            serializedDocIds.add(details.h);
                                        }

                                        if (index > 0) {
                                            additionalSkus.add(((ProductDetailsParams) productParamsList.get(index)).a.c);
                                            additionalSkuTypes.add(((ProductDetailsParams) productParamsList.get(index)).a.d);
                                        }
                                    }

                                    // On this branch the offer id token list is put into the
                                    // extras unconditionally, so the billingClient.m check below
                                    // applies whenever this branch ran.
                                    extras.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                    if (!skuDetailsTokens.isEmpty()) {
                                        extras.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                    }

                                    if (!serializedDocIds.isEmpty()) {
                                        extras.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds);
                                    }

                                    if (!additionalSkus.isEmpty()) {
                                        extras.putStringArrayList("additionalSkus", additionalSkus);
                                        extras.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                    }
                                }

                                // An offer token list without billingClient.m ends the flow with
                                // offerTokenNotSupported and code 21, before any task is
                                // submitted.
                                if (extras.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !billingClient.m) {
                                    ServiceStats serviceStats = billingClient.f;
                                    BillingResult failureResult = BillingResults.offerTokenNotSupported;
                                    serviceStats.log(ErrorFactory.create(21, 2, failureResult));
                                    billingClient.g(failureResult);
                                    return;
                                }

                                // hasSkuPackageName records whether skuPackageName was added; the
                                // API version choice below depends on it.
                                boolean hasSkuPackageName = false;
                                if (!TextUtils.isEmpty(firstProductParams.a.b.i("packageName", ""))) {
                                    extras.putString("skuPackageName", firstProductParams.a.b.i("packageName", ""));
                                    hasSkuPackageName = true;
                                }

                                if (!TextUtils.isEmpty((CharSequence) null)) {
                                    extras.putString("accountName", null);
                                }

                                // A PROXY_PACKAGE extra on the activity's own launch intent is
                                // passed on as proxyPackage, with its versionName looked up
                                // through the PackageManager of billingClient.e. If that package
                                // is not installed, the flow continues with proxyPackageVersion
                                // set to package not found; a null intent skips this step.
                                Intent intent = activity.getIntent();
                                if (intent == null) {
                                    p_2.e("BillingClient", "Activity's intent is null.");
                                } else if (!TextUtils.isEmpty(intent.getStringExtra("PROXY_PACKAGE"))) {
                                    String proxyPackage = intent.getStringExtra("PROXY_PACKAGE");
                                    extras.putString("proxyPackage", proxyPackage);

                                    try {
                                        String proxyVersion = billingClient.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName;
                                        extras.putString("proxyPackageVersion", proxyVersion);
                                    } catch (PackageManager.NameNotFoundException e) {
                                        extras.putString("proxyPackageVersion", "package not found");
                                    }
                                }

                                // The first matching case wins: p with a non-empty product params
                                // list gives 17, otherwise n with a package name gives 15,
                                // otherwise l gives 9, otherwise 6. Example: p false, n true and a
                                // package name present give 15.
                                int apiVersion = billingClient.p && !productParamsList.isEmpty() ? 17
                                        : billingClient.n && hasSkuPackageName ? 15
                                        : billingClient.l ? 9 : 6;

                                BuyTask buyTask = new BuyTask(billingClient, apiVersion, productId, productType, billingFlowParams, extras);
                                future = billingClient.j(buyTask, 5000L, null, billingClient.c);
                                failureCode = 78;
                            } else {
                                future = billingClient.j(new QueryTask(billingClient, productId, productType, 0), 5000L, null, billingClient.c);
                                failureCode = 80;
                            }

                            try {
                                // A null Future from billingClient.j ends the flow with
                                // serviceError and code 25 before any wait.
                                if (future == null) {
                                    ServiceStats serviceStats = billingClient.f;
                                    BillingResult failureResult = BillingResults.serviceError;
                                    serviceStats.log(ErrorFactory.create(25, 2, failureResult));
                                    billingClient.g(failureResult);
                                    return;
                                }

                                // Waits at most 5000 ms for the response Bundle. Any code other
                                // than 0 becomes a BillingResult carrying the debug message, is
                                // logged with 23 when the Bundle exists or failureCode otherwise,
                                // and ends the flow.
                                Bundle response = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                int responseCode = p_2.a("BillingClient", response);
                                String debugMessage = p_2.c("BillingClient", response);
                                if (responseCode != 0) {
                                    p_2.e("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                                    BillingResult failureResult = BillingResults.fromResponse(responseCode, debugMessage);
                                    billingClient.f.log(ErrorFactory.create(response != null ? 23 : failureCode, 2, failureResult));
                                    billingClient.g(failureResult);
                                    return;
                                }

                                // On code 0 the response's BUY_INTENT PendingIntent is handed to
                                // ProxyBillingActivity, started from the stored activity; this
                                // method returns once it is started.
                                Intent buyIntent = new Intent(activity, ProxyBillingActivity.class);
                                buyIntent.putExtra("BUY_INTENT", (PendingIntent) response.getParcelable("BUY_INTENT"));
                                activity.startActivity(buyIntent);
                            } catch (TimeoutException | CancellationException e) {
                                p_2.f("BillingClient", "Time out while launching billing flow. Try to reconnect", e);
                                ServiceStats serviceStats = billingClient.f;
                                BillingResult failureResult = BillingResults.timeout;
                                serviceStats.log(ErrorFactory.create(4, 2, failureResult));
                                billingClient.g(failureResult);
                                return;
                            } catch (Exception e) {
                                p_2.f("BillingClient", "Exception while launching billing flow. Try to reconnect", e);
                                ServiceStats serviceStats = billingClient.f;
                                BillingResult failureResult = BillingResults.serviceError;
                                serviceStats.log(ErrorFactory.create(5, 2, failureResult));
                                billingClient.g(failureResult);
                                return;
                            }
                        }
                    }
                }
            } else {
                billingClient.f.log(ErrorFactory.create(12, 2, BillingResults.notConnected));
            }
        } else {
            // With no product details in purchases, nothing is sent to the billing client.
            Log.e("APP Purchase", "Product details not available. Unable to launch purchase flow.");
        }
    }

    /**
     * Each call hands a new SetupListener to billingClient.e; the constructor calls it once, and
     * because the method is public a caller can call it again.
     */
    public final void startConnection() {
        SetupListener billingResponseListener = new SetupListener(this);
        this.billingClient.e(billingResponseListener);
    }

    /**
     * Writes purchase.b() under the purchaseToken key in the preferences from
     * PrefsHelper.get(activity). apply() updates the in-memory preferences at once and writes to
     * disk in the background.
     */
    public final void savePurchaseToken(Purchase purchase) {
        Log.d("APP Purchase", "enable support mod");
        PrefsHelper prefsHelper = PrefsHelper.get(this.activity);
        String purchaseToken = purchase.b();
        SharedPreferences prefs = (SharedPreferences) prefsHelper.preferences;
        prefs.edit().putString("purchaseToken", purchaseToken).apply();
    }

    /**
     * Only a non-null purchase whose a() is 1 is handled; anything else returns without effect.
     * When c() is false a ConsumeParams holding the token goes to billingClient.a with a new
     * PurchaseListener, and a null token throws before anything is saved. The token is saved in
     * both cases, right after the request is sent, without waiting for its response.
     */
    public final void acknowledgePurchase(Purchase purchase) {
        if (purchase != null && purchase.a() == 1) {
            if (!purchase.c()) {
                String purchaseToken = purchase.b();
                if (purchaseToken == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }

                ConsumeParams acknowledgePurchaseParams = new ConsumeParams(0);
                acknowledgePurchaseParams.a = purchaseToken;
                PurchaseListener acknowledgePurchaseResponseListener = new PurchaseListener(this);
                this.billingClient.a(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }

            this.savePurchaseToken(purchase);
        }
    }
}
