/*
 * Stand-in for Play Billing's builder of failure events for its logger (servicestats.ServiceStats.log):
 * the reason, the operation that failed and its result.
 */
package errorreport;

import app.audio.BillingResult;

public final class ErrorFactory {
    private ErrorFactory() {
    }

    public static String create(int reason, int operation, BillingResult result) {
        return "Billing failure, reason " + reason + ", operation " + operation + ": " + result;
    }
}
