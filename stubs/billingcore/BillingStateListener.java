/*
 * Stand-in for Play Billing's BillingClientStateListener under the name and method names that
 * billing2.SetupListener gives it: queryProductDetails hears that setup finished (that listener
 * queries the products then), onServiceDisconnected that the connection was lost. The client calls
 * the listener by the public names; these defaults hand the calls on.
 */
package billingcore;

import app.audio.BillingResult;
import com.android.billingclient.api.BillingClientStateListener;

public interface BillingStateListener extends BillingClientStateListener {
    void queryProductDetails(BillingResult result);

    void onServiceDisconnected();

    @Override
    default void onBillingSetupFinished(BillingResult billingResult) {
        queryProductDetails(billingResult);
    }

    @Override
    default void onBillingServiceDisconnected() {
        onServiceDisconnected();
    }
}
