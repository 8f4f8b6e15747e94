/*
 * Stand-in for play-services-base's Api.Client (R8 name b_2): d() tells whether it needs sign-in,
 * e(accessor, scopes) gets the remote service, a() its scopes, c(reason) disconnects, b()
 * disconnects without a reason.
 */
package m1;

import com.google.android.gms.common.internal.IAccountAccessor;

import java.util.HashSet;
import java.util.Set;

public class b_2 {
    public boolean requiresSignIn;
    public boolean connected;
    public final Set scopes = new HashSet();

    public boolean d() {
        return requiresSignIn;
    }

    public void e(IAccountAccessor accessor, Set scopes) {
        connected = true;
    }

    public Set a() {
        return scopes;
    }

    public void c(String reason) {
        connected = false;
    }

    public void b() {
        connected = false;
    }
}
