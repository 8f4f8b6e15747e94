package app.audio;

import app.ui.AppUpdateOptions;
import app.ui.UpdateInfo;
import app.ui.UpdateManager;
import app.compat.CompatActivity;

import tasks.SuccessListener;

import android.util.Log;

/**
 * Success listener shared by two flows; kind selects which: 0 launches an available update, any
 * other value reacts to install status.
 */
public final class UpdateListener implements SuccessListener {
    public final /* synthetic */ int kind;
    public final /* synthetic */ AppUpdateChecker checker;

    public UpdateListener(AppUpdateChecker appUpdateChecker, int i) {
        this.kind = i;
        this.checker = appUpdateChecker;
    }

    @Override // tasks.SuccessListener
    public final void onUpdate(Object obj) {
        int i = this.kind;
        AppUpdateChecker appUpdateChecker = this.checker;
        UpdateInfo updateInfo = (UpdateInfo) obj;
        appUpdateChecker.getClass();
        switch (i) {
            case 0:
                // Only proceeds when updateAvailability is 2 and a pending intent exists for the
                // default options.
                if (updateInfo.updateAvailability == 2 && updateInfo.getPendingIntent(AppUpdateOptions.defaults()) != null) {
                    try {
                        UpdateManager updateManager = appUpdateChecker.manager;
                        androidx.activity.k_2 compatActivity = (CompatActivity) appUpdateChecker.activity;
                        updateManager.getClass();
                        AppUpdateOptions defaults = AppUpdateOptions.defaults();
                        // The intentStarted flag is set before launching so the same UpdateInfo
                        // never starts its intent twice.
                        if (compatActivity != null && updateInfo.getPendingIntent(defaults) != null && !updateInfo.intentStarted) {
                            updateInfo.intentStarted = true;
                            // Request code 500 identifies this flow's result in the activity.
                            compatActivity.startIntentSenderForResult(updateInfo.getPendingIntent(defaults).getIntentSender(), 500, null, 0, 0, 0, null);
                        }
                        return;
                    } catch (Exception e10) {
                        Log.e("AppUpdateChecker", "Error starting app update: " + e10.getMessage());
                        return;
                    }
                }
                Log.d("checkForAppUpdate: ", "No update available");
                return;
            default:
                // Install status 11 is the only status that shows the install snackbar; all others
                // are ignored.
                if (updateInfo.installStatus == 11) {
                    appUpdateChecker.showSnackbar();
                    return;
                }
                return;
        }
    }
}
