/*
 * Stand-in for Play Billing's AcknowledgePurchaseParams as billing2.SetupListener fills it (a merged
 * builder class, kind 0): the token of the purchase to acknowledge.
 */
package params;

public final class AcknowledgeParams {
    public final int kind;
    public String purchaseToken;

    public AcknowledgeParams(int kind) {
        this.kind = kind;
    }
}
