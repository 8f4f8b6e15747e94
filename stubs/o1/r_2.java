/*
 * Stand-in for play-services-base's resolve-account response (R8 name r_2): f is the account
 * accessor's binder, g its status.
 */
package o1;

import android.os.IBinder;

import com.google.android.gms.common.ConnectionResult;

public class r_2 {
    public IBinder f;
    public ConnectionResult g;
}
