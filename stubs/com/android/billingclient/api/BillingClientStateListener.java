/*
 * Stand-in for Play Billing's BillingClientStateListener: hears when the client's connection is set up or lost.
 * The result type is the app's app.audio.BillingResult.
 */
package com.android.billingclient.api;

import app.audio.BillingResult;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
