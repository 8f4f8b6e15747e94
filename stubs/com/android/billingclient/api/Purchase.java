/*
 * Stand-in for Play Billing's Purchase (com.android.billingclient:billing is not served here). Only the
 * members the app reads, under their public names and the obfuscated ones some code uses (a state,
 * b token, c acknowledged). A purchase exists only when a test creates one and hands it to
 * billingcore.BillingClientImpl.setOwnedPurchases: the stand-in store owns nothing by itself.
 */
package com.android.billingclient.api;

public final class Purchase {
    /** Purchase states, as Play Billing numbers them. */
    public static final int UNSPECIFIED_STATE = 0;
    public static final int PURCHASED = 1;
    public static final int PENDING = 2;

    private final String purchaseToken;
    private final int purchaseState;
    private final boolean acknowledged;

    public Purchase(String purchaseToken, int purchaseState, boolean acknowledged) {
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public int a() {
        return purchaseState;
    }

    public String b() {
        return purchaseToken;
    }

    public boolean c() {
        return acknowledged;
    }
}
