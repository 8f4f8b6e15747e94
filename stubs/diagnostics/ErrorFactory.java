/*
 * Stand-in for Play Billing's builder of failure events, under the name billing2.SetupListener gives
 * it; the same builder as errorreport.ErrorFactory.create.
 */
package diagnostics;

import app.audio.BillingResult;

public final class ErrorFactory {
    private ErrorFactory() {
    }

    public static String buildError(int reason, int operation, BillingResult result) {
        return errorreport.ErrorFactory.create(reason, operation, result);
    }
}
