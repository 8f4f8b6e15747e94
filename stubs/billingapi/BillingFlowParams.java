/*
 * Stand-in for Play Billing's BillingFlowParams, with the field names the purchase flow inlined in
 * billing2.BillingManager fills: a (the products carry a package name), b (offer personalized by the
 * developer), c and d (obfuscated account and profile ids), e (subscription update params,
 * androidx.activity.result.i_2), f (the products, ProductDetailsParams) and g (SkuDetails of the old
 * API).
 */
package billingapi;

import androidx.activity.result.i_2;

import com.google.android.gms.internal.play_billing.e_2;

import java.util.ArrayList;

public final class BillingFlowParams {
    public boolean a;
    public boolean b;
    public String c;
    public String d;
    public i_2 e;
    public e_2 f;
    public ArrayList g;
}
