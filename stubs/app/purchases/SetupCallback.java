/*
 * Stand-in for Play Billing's BillingClientStateListener under the name and method names that
 * app.billing.BillingSetupListener gives it; the client calls the public names, which these defaults
 * hand on.
 */
package app.purchases;

import app.audio.BillingResult;
import com.android.billingclient.api.BillingClientStateListener;

public interface SetupCallback extends BillingClientStateListener {
    void onSetupFinished(BillingResult billingResult);

    void onDisconnected();

    @Override
    default void onBillingSetupFinished(BillingResult billingResult) {
        onSetupFinished(billingResult);
    }

    @Override
    default void onBillingServiceDisconnected() {
        onDisconnected();
    }
}
