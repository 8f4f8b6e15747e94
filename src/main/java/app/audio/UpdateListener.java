package app.audio;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import android.app.Activity;
import android.util.Log;

/**
 * Success listener shared by two flows; kind selects which: 0 launches an available update, any
 * other value reacts to install status.
 */
public final class UpdateListener implements OnSuccessListener<AppUpdateInfo> {
    public final int kind;
    public final AppUpdateChecker checker;

    public UpdateListener(AppUpdateChecker appUpdateChecker, int i) {
        this.kind = i;
        this.checker = appUpdateChecker;
    }

    @Override
    public final void onSuccess(AppUpdateInfo updateInfo) {
        AppUpdateChecker appUpdateChecker = this.checker;
        appUpdateChecker.getClass();
        switch (kind) {
            case 0:
                // Only proceeds when an update is available and the flexible flow is allowed for it.
                if (updateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && updateInfo.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE))) {
                    try {
                        AppUpdateManager updateManager = appUpdateChecker.manager;
                        Activity activity = appUpdateChecker.activity;
                        updateManager.getClass();
                        AppUpdateOptions defaults = AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE);
                        // The manager starts the flow at most once for the same AppUpdateInfo;
                        // request code 500 identifies this flow's result in the activity.
                        updateManager.startUpdateFlowForResult(updateInfo, activity, defaults, 500);
                        return;
                    } catch (Exception e) {
                        Log.e("AppUpdateChecker", "Error starting app update: " + e.getMessage());
                        return;
                    }
                }
                Log.d("checkForAppUpdate: ", "No update available");
                return;
            default:
                // Install status 11 (DOWNLOADED) is the only status that shows the install snackbar;
                // all others are ignored.
                if (updateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    appUpdateChecker.showSnackbar();
                    return;
                }
                return;
        }
    }
}
