/*
 * Stand-in for Play Billing's table of ready-made results (the code also names it u0.r_2,
 * billingclient.BillingResults and billingapi.BillingResults): one BillingResult per response code
 * the stand-in client answers with, and the failures that the purchase flow inlined in
 * billing2.BillingManager reports (fromResponse builds one from the store's answer).
 */
package billingcore;

import app.audio.BillingResult;

public final class BillingResults {
    public static final BillingResult OK = of(0, "");
    public static final BillingResult SERVICE_TIMEOUT = of(-3, "Timeout communicating with service.");
    public static final BillingResult FEATURE_NOT_SUPPORTED = of(-2, "Feature not supported.");
    public static final BillingResult SERVICE_DISCONNECTED = of(-1, "Service connection is disconnected.");
    public static final BillingResult ITEM_NOT_OWNED = of(8, "Item is not owned by the user.");
    public static final BillingResult serviceError = SERVICE_DISCONNECTED;
    public static final BillingResult timeout = SERVICE_TIMEOUT;
    public static final BillingResult notConnected = of(-1, "No PurchasesUpdatedListener is set to hear the purchase.");
    public static final BillingResult subscriptionsNotSupported = of(-2, "Client does not support subscriptions.");
    public static final BillingResult extraParamsNotSupported = of(-2, "Client does not support extra params.");
    public static final BillingResult multiItemNotSupported = of(-2, "Client does not support multi-item purchases.");
    public static final BillingResult productDetailsNotSupported = of(-2, "Client does not support ProductDetails.");
    public static final BillingResult offerTokenNotSupported = of(-2, "Client does not support offer id token.");

    private BillingResults() {
    }

    public static BillingResult fromResponse(int responseCode, String debugMessage) {
        return of(responseCode, debugMessage);
    }

    /** Builds a result the way BillingResult's builder does: createDefault, fill, copy. */
    public static BillingResult of(int responseCode, String debugMessage) {
        BillingResult builder = BillingResult.createDefault();
        builder.responseCode = responseCode;
        builder.debugMessage = debugMessage;
        return builder.copy();
    }
}
