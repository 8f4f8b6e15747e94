/*
 * Stand-in for Play Billing's PurchasesUpdatedListener under the name billing2.PurchaseListener gives
 * it (the method keeps its public name, onPurchasesUpdated).
 */
package billingcore;

import com.android.billingclient.api.PurchasesUpdatedListener;

public interface PurchaseUpdateListener extends PurchasesUpdatedListener {
}
