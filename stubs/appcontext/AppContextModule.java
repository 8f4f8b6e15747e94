/*
 * Stand-in for Play Core app-update's internal DI module that holds the application context.
 */
package appcontext;

import android.content.Context;

public final class AppContextModule {
    public final Context context;

    public AppContextModule(Context context) {
        this.context = context;
    }
}
