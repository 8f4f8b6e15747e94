/*
 * Stand-in for Play Billing's service connection (BillingClientImpl's inner ServiceConnection):
 * the client it connects and the state listener that hears when setup finishes.
 */
package billingclient;

import app.audio.BillingResult;
import billingcore.BillingClientImpl;
import com.android.billingclient.api.BillingClientStateListener;

public class BillingServiceConnection {
    public BillingClientImpl client;
    public BillingClientStateListener listener;

    public void notifySetupFinished(BillingResult result) {
        synchronized (this) {
            if (listener != null) {
                listener.onBillingSetupFinished(result);
            }
        }
    }
}
