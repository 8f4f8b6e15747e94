/*
 * Stand-in for Play Core app-update's internal provider of the application context.
 */
package inject;

import android.content.Context;

public final class ContextProvider {
    public final Context context;

    public ContextProvider(Context context) {
        this.context = context;
    }

    public Object get() {
        return context;
    }
}
