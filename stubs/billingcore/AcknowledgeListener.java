/*
 * Stand-in for Play Billing's AcknowledgePurchaseResponseListener under the name billing2.PurchaseListener
 * gives it (the method keeps its public name, onAcknowledgePurchaseResponse).
 */
package billingcore;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;

public interface AcknowledgeListener extends AcknowledgePurchaseResponseListener {
}
