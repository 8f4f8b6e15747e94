/*
 * Stand-in for Play Billing's PurchasesResponseListener: hears the owned purchases of a query.
 * The result type is the app's app.audio.BillingResult.
 */
package com.android.billingclient.api;

import app.audio.BillingResult;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List purchases);
}
