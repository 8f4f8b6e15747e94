/*
 * Stand-in for Play Billing's parameter builders as app.billing's listeners fill them (one merged
 * class, kind 0): value is the purchase token of an acknowledgement (AcknowledgePurchaseParams) or
 * the product type of a purchases query (QueryPurchasesParams).
 */
package app.params;

public final class ConsumeParams {
    public final int kind;
    public String value;

    public ConsumeParams(int kind) {
        this.kind = kind;
    }
}
