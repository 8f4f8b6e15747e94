/*
 * Stand-in for DataTransport's Dagger provider of the application-context module: module is the
 * context whose application context it provides (CompatHelper's provider role).
 */
package scheduling;

import android.content.Context;

public final class ContextModuleProvider {
    public final Context module;

    public ContextModuleProvider(Context module) {
        this.module = module;
    }
}
