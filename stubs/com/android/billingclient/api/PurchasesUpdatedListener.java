/*
 * Stand-in for Play Billing's PurchasesUpdatedListener: hears the purchases a purchase flow completed.
 * The result type is the app's app.audio.BillingResult.
 */
package com.android.billingclient.api;

import app.audio.BillingResult;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List purchases);
}
