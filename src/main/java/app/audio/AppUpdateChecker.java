package app.audio;

import ame.project.claudiame.Core.Ai.ClickDispatcher;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import app.billing.DispatchClickListener;
import app.billing.DbTaskHandler;

/**
 * Checks for app updates on behalf of one activity and shows an install prompt.
 */
public final class AppUpdateChecker {
    public final Activity activity;
    /** Not final: another AppUpdateManager may be handed in before registerListener runs. */
    public AppUpdateManager manager;
    public final UpdateCheckerRef listener = new UpdateCheckerRef(this);

    public AppUpdateChecker(Activity activity) {
        this.activity = activity;
        // The library keeps one shared manager, built on the application context.
        this.manager = AppUpdateManagerFactory.create(activity);
    }

    public final void registerListener() {
        // Each listener runs on the main thread, at once if the task has already finished.
        Task<AppUpdateInfo> appUpdateInfoTask = this.manager.getAppUpdateInfo();
        // Kind 0 selects the launch-update branch in UpdateListener.
        UpdateListener updateListener = new UpdateListener(this, 0);
        appUpdateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, updateListener);
        DbTaskHandler dbTaskHandler = new DbTaskHandler(3);
        appUpdateInfoTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, dbTaskHandler);
        // The install-state listener shows the install snackbar once the update is downloaded.
        this.manager.registerListener(this.listener);
    }

    /**
     * Shows an indefinite "Install" snackbar; throws if no suitable parent view can be found.
     */
    public final void showSnackbar() {
        View findViewById = this.activity.findViewById(android.R.id.content);
        ViewGroup viewGroup = null;
        // Walks up from the content view. A CoordinatorLayout or the content FrameLayout ends the
        // search; other FrameLayouts are kept as fallbacks while the walk continues.
        while (true) {
            if (!(findViewById instanceof CoordinatorLayout)) {
                if (findViewById instanceof FrameLayout) {
                    if (findViewById.getId() != android.R.id.content) {
                        viewGroup = (ViewGroup) findViewById;
                    } else {
                        viewGroup = (ViewGroup) findViewById;
                        break;
                    }
                }
            } else {
                viewGroup = (ViewGroup) findViewById;
                break;
            }
            if (findViewById != null) {
                ViewParent parent = findViewById.getParent();
                findViewById = parent instanceof View ? (View) parent : null;
            }
            if (findViewById == null) {
                break;
            }
        }
        if (viewGroup != null) {
            // make inflates material's snackbar layout into the parent: 0x7f0b002e when the theme
            // lacks the snackbar button style, 0x7f0b0066 when it has it.
            Snackbar snackbar = Snackbar.make(viewGroup, "An update has just been downloaded.", Snackbar.LENGTH_INDEFINITE);
            // Duration -2 keeps the snackbar shown until it is dismissed or replaced.
            snackbar.setDuration(Snackbar.LENGTH_INDEFINITE);
            ClickDispatcher clickDispatcher = new ClickDispatcher(1, this);
            String string = "Install";
            Button actionView = ((SnackbarContentLayout) ((ViewGroup) snackbar.getView()).getChildAt(0)).getActionView();
            // The label is a non-empty constant, so in practice only the branch with the action
            // button runs.
            if (TextUtils.isEmpty(string)) {
                actionView.setVisibility(View.GONE);
                actionView.setOnClickListener(null);
            } else {
                actionView.setVisibility(View.VISIBLE);
                actionView.setText(string);
                actionView.setOnClickListener(new DispatchClickListener(1, snackbar, clickDispatcher));
            }
            // The snackbar manager shows it now, or after the snackbar shown before it.
            snackbar.show();
            return;
        }
        throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
    }
}
