package app.audio;

import install.ResultCallback;

/**
 * ResultCallback handle that ties the registered listener back to its checker.
 */
public final class UpdateCheckerRef implements ResultCallback {
    public final /* synthetic */ AppUpdateChecker checker;

    public UpdateCheckerRef(AppUpdateChecker appUpdateChecker) {
        this.checker = appUpdateChecker;
    }
}
