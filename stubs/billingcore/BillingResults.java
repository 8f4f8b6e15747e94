/*
 * Stand-in for Play Billing's table of ready-made results (the code also names it u0.r_2 and
 * billingclient.BillingResults): one BillingResult per response code the stand-in client answers with.
 */
package billingcore;

import app.audio.BillingResult;

public final class BillingResults {
    public static final BillingResult OK = of(0, "");
    public static final BillingResult SERVICE_TIMEOUT = of(-3, "Timeout communicating with service.");
    public static final BillingResult FEATURE_NOT_SUPPORTED = of(-2, "Feature not supported.");
    public static final BillingResult SERVICE_DISCONNECTED = of(-1, "Service connection is disconnected.");
    public static final BillingResult ITEM_NOT_OWNED = of(8, "Item is not owned by the user.");

    private BillingResults() {
    }

    /** Builds a result the way BillingResult's builder does: createDefault, fill, copy. */
    public static BillingResult of(int responseCode, String debugMessage) {
        BillingResult builder = BillingResult.createDefault();
        builder.responseCode = responseCode;
        builder.debugMessage = debugMessage;
        return builder.copy();
    }
}
