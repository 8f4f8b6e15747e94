/*
 * Stand-in for Play Billing's broadcast manager (BillingClientImpl.d): g is the client state that
 * holds the PurchasesUpdatedListener.
 */
package billingcore;

import billingapi.ClientState;

public final class BroadcastManager {
    public final ClientState g;

    public BroadcastManager(ClientState g) {
        this.g = g;
    }
}
