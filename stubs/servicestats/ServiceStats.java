/*
 * Stand-in for one R8 name of two Play Billing internals, as billing2.BillingManager uses them: the
 * builder of BillingFlowParams' ProductDetailsParams (productDetails, offerToken; the constructor's
 * argument is R8's unused marker), and the client's failure logger (log), which here writes each
 * failure event to the log instead of sending it to Google.
 */
package servicestats;

import android.util.Log;

import util.HexFormatter;

public final class ServiceStats {
    public Object productDetails;
    public Object offerToken;

    public ServiceStats(HexFormatter unused) {
    }

    public void log(String event) {
        Log.w("BillingLogger", event);
    }
}
