// Stand-in for Play Billing's SubscriptionUpdateParams under the obfuscated name the billing code uses
// (billingapi.BillingFlowParams.e).
package androidx.activity.result;

public class i_2 {
    // e and f the replacement modes, g the old purchase token, h the original external transaction id.
    public int e;
    public int f;
    public String g;
    public String h;
}
