/*
 * Stand-in for the state that Play Billing's broadcast manager (BillingClientImpl.d, its field g)
 * keeps: connection is the PurchasesUpdatedListener that hears purchase-flow results.
 */
package billingapi;

import com.android.billingclient.api.PurchasesUpdatedListener;

public final class ClientState {
    public final PurchasesUpdatedListener connection;

    public ClientState(PurchasesUpdatedListener connection) {
        this.connection = connection;
    }
}
