/*
 * Stand-in for Play Billing's AcknowledgePurchaseResponseListener: hears the result of an acknowledgement.
 * The result type is the app's app.audio.BillingResult.
 */
package com.android.billingclient.api;

import app.audio.BillingResult;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
