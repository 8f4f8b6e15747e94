/*
 * Stand-in for play-services-base's per-API client wrapper in GoogleApiManager (R8 name n_2):
 * o(result, error) reports a failed connection.
 */
package n1;

import com.google.android.gms.common.ConnectionResult;

public class n_2 {
    public ConnectionResult lastFailure;

    public void o(ConnectionResult result, Exception error) {
        lastFailure = result;
    }
}
