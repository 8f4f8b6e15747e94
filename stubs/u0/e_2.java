/*
 * Stand-in for play-services-base's GoogleApiManager connection callbacks (R8 name e_2): e tells
 * whether the service is connected, f is the API client, g the API key, h the account accessor
 * and i the scopes kept for a later remote-service call, j the manager; b(result) reports a failed
 * connection.
 */
package u0;

import com.google.android.gms.common.ConnectionResult;

import java.util.Set;

public class e_2 {
    public boolean e;
    public m1.b_2 f;
    public Object g;
    public Object h;
    public Set i;
    public n1.d_2 j;
    public ConnectionResult failure;

    public void b(ConnectionResult result) {
        failure = result;
    }
}
