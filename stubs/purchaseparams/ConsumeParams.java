/*
 * Stand-in for Play Billing's AcknowledgePurchaseParams as billing2.BillingManager fills it (a merged
 * builder class, kind 0): a is the token of the purchase to acknowledge.
 */
package purchaseparams;

public final class ConsumeParams {
    public final int kind;
    public String a;

    public ConsumeParams(int kind) {
        this.kind = kind;
    }
}
