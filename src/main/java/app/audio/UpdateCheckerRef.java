package app.audio;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;

/**
 * Install-state listener registered with the update manager; it ties the listener back to its
 * checker, which shows the install snackbar once the update is downloaded.
 */
public final class UpdateCheckerRef implements InstallStateUpdatedListener {
    public final AppUpdateChecker checker;

    public UpdateCheckerRef(AppUpdateChecker appUpdateChecker) {
        this.checker = appUpdateChecker;
    }

    @Override
    public final void onStateUpdate(InstallState state) {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            this.checker.showSnackbar();
        }
    }
}
