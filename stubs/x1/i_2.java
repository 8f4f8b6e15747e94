/*
 * Stand-in for play-services-base's sign-in response (R8 name i_2): f is its status, g the
 * resolve-account response.
 */
package x1;

import com.google.android.gms.common.ConnectionResult;

public class i_2 {
    public ConnectionResult f;
    public o1.r_2 g;
}
