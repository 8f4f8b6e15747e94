/*
 * Stand-in for Play Billing's PurchasesResponseListener under the name billing2's listeners give it
 * (the method keeps its public name, onQueryPurchasesResponse).
 */
package billingcore;

import com.android.billingclient.api.PurchasesResponseListener;

public interface PurchaseQueryListener extends PurchasesResponseListener {
}
