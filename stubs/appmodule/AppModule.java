/*
 * Stand-in for Play Core app-update's internal DI module: provides the context of its context module.
 */
package appmodule;

import appcontext.AppContextModule;
import di.ValueSource;

public final class AppModule implements ValueSource {
    public final AppContextModule contextModule;

    public AppModule(AppContextModule contextModule) {
        this.contextModule = contextModule;
    }

    @Override
    public Object provide() {
        return contextModule.context;
    }
}
