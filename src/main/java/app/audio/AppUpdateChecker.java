package app.audio;

import snackbar.SelectionController;
import snackbar.TimeoutManager;
import snackbar.TimeoutRecord;
import snackbar.Callback;

import executor.TaskExecutor;

import ame.project.claudiame.Core.Ai.ClickDispatcher;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.SnackbarContentLayout;

import app.billing.DispatchClickListener;
import app.billing.DbTaskHandler;
import app.ui.UpdateComponents;
import app.ui.UpdateManager;
import app.ui.ListenerRegistry;

import builder.ComponentBuilder;
import provider.ContextProvider;
import service.ServiceHolder;
import inject.ServiceProvider;
import tasks.TaskClient;
import tasks.TaskExecutors;
import tasks.TaskWrapper;

/**
 * Checks for app updates on behalf of one activity and shows an install prompt.
 */
public final class AppUpdateChecker {
    public final Activity activity;
    public final UpdateManager manager;
    public final UpdateCheckerRef listener = new UpdateCheckerRef(this);

    public AppUpdateChecker(Activity activity) {
        Context context = activity;
        this.activity = activity;
        ServiceHolder serviceHolder;
        // The update component is created once and shared
        synchronized (UpdateComponents.class) {
            if (UpdateComponents.component == null) {
                ComponentBuilder componentBuilder = new ComponentBuilder();
                Context applicationContext = activity.getApplicationContext();
                // The application context is preferred so the shared component does not hold on to
                // this activity; the activity itself is the fallback.
                componentBuilder.contextProvider = new ContextProvider(applicationContext != null ? applicationContext : context);
                UpdateComponents.component = componentBuilder.build();
            }
            serviceHolder = UpdateComponents.component;
        }
        this.manager = (UpdateManager) ((ServiceProvider) serviceHolder.provider).get();
    }

    public final void registerListener() {
        // Each listener is enqueued and then drained at once, so it runs immediately if the task
        // has already finished.
        TaskClient taskClient = this.manager.taskClient();
        // Kind 0 selects the launch-update branch in UpdateListener.
        UpdateListener updateListener = new UpdateListener(this, 0);
        taskClient.getClass();
        TaskExecutor taskExecutors = TaskExecutors.MAIN;
        TaskWrapper taskWrapper = new TaskWrapper(taskExecutors, updateListener);
        taskClient.queue.enqueue(taskWrapper);
        taskClient.drain();
        DbTaskHandler dbTaskHandler = new DbTaskHandler(3);
        TaskWrapper taskWrapper2 = new TaskWrapper(taskExecutors, dbTaskHandler);
        taskClient.queue.enqueue(taskWrapper2);
        taskClient.drain();
        UpdateManager updateManager = this.manager;
        UpdateCheckerRef updateCheckerRef = this.listener;
        // The manager lock is taken before the registry lock; keep this order everywhere to avoid
        // deadlock.
        synchronized (updateManager) {
            ListenerRegistry listenerRegistry = updateManager.registry;
            synchronized (listenerRegistry) {
                listenerRegistry.logger.e("registerListener");
                // A null listener is rejected here, before it could be added to the list.
                if (updateCheckerRef == null) {
                    throw new NullPointerException("Registered Play Core listener should not be null.");
                }
                listenerRegistry.listeners.add(updateCheckerRef);
                listenerRegistry.flush();
            }
        }
    }

    /**
     * Shows an indefinite "Install" snackbar; throws if no suitable parent view can be found.
     */
    public final void showSnackbar() {
        View findViewById = this.activity.findViewById(android.R.id.content);
        int[] iArr = SelectionController.ATTRS;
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
            Context context = viewGroup.getContext();
            LayoutInflater from = LayoutInflater.from(context);
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(SelectionController.ATTRS);
            int resourceId = obtainStyledAttributes.getResourceId(0, -1);
            int resourceId2 = obtainStyledAttributes.getResourceId(1, -1);
            obtainStyledAttributes.recycle();
            // A different layout is inflated when either styled attribute is missing, i.e. reads
            // as -1.
            SnackbarContentLayout snackbarContentLayout = (SnackbarContentLayout) from.inflate((resourceId == -1 || resourceId2 == -1) ? 2131427374 : 2131427430, viewGroup, false);
            SelectionController selectionController = new SelectionController(context, viewGroup, snackbarContentLayout, snackbarContentLayout);
            ((SnackbarContentLayout) selectionController.view.getChildAt(0)).getMessageView().setText("An update has just been downloaded.");
            // Duration -2 keeps the snackbar shown until it is dismissed or replaced.
            selectionController.duration = -2;
            ClickDispatcher clickDispatcher = new ClickDispatcher(1, this);
            String string = "Install";
            Button actionView = ((SnackbarContentLayout) selectionController.view.getChildAt(0)).getActionView();
            // The label is a non-empty constant, so in practice only the branch with the action
            // button runs.
            if (TextUtils.isEmpty(string)) {
                actionView.setVisibility(8);
                actionView.setOnClickListener(null);
                selectionController.hasAction = false;
            } else {
                selectionController.hasAction = true;
                actionView.setVisibility(0);
                actionView.setText(string);
                actionView.setOnClickListener(new DispatchClickListener(1, selectionController, clickDispatcher));
            }
            TimeoutManager timeoutManager = TimeoutManager.getInstance();
            int duration = getDuration(selectionController);
            Callback callback = selectionController.callback;
            synchronized (timeoutManager.lock) {
                // If this snackbar is already current, only its duration is updated and its
                // pending timeout is rescheduled.
                if (timeoutManager.isCurrent(callback)) {
                    TimeoutRecord timeoutRecord = timeoutManager.current;
                    timeoutRecord.duration = duration;
                    timeoutManager.handler.removeCallbacksAndMessages(timeoutRecord);
                    timeoutManager.show(timeoutManager.current);
                } else {
                    TimeoutRecord timeoutRecord2 = timeoutManager.next;
                    // Otherwise it becomes the next record, or updates the queued one that has the
                    // same callback.
                    if (timeoutRecord2 == null || callback == null || timeoutRecord2.ref.get() != callback) {
                        timeoutManager.next = new TimeoutRecord(duration, callback);
                    } else {
                        timeoutManager.next.duration = duration;
                    }
                    TimeoutRecord timeoutRecord3 = timeoutManager.current;
                    // The next record is shown at once unless the current one is still active.
                    if (timeoutRecord3 == null || !timeoutManager.isActive(timeoutRecord3, 4)) {
                        timeoutManager.current = null;
                        timeoutManager.scheduleNext();
                    }
                }
            }
            return;
        }
        throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
    }

    /**
     * Computes the effective display time, taking accessibility settings into account.
     */
    private final int getDuration(SelectionController selectionController) {
        int i = selectionController.duration;
        // Indefinite (-2) is returned unchanged and is never shortened.
        if (i == -2) {
            return -2;
        }
        int i2 = Build.VERSION.SDK_INT;
        AccessibilityManager accessibilityManager = selectionController.accessibilityManager;
        // On API 29+ the system recommends the timeout; flags 3 cover icons and text, and 4 is
        // added for controls. On older versions, touch exploration with an action makes it
        // indefinite.
        return i2 >= 29 ? accessibilityManager.getRecommendedTimeoutMillis(i, (selectionController.hasAction ? 4 : 0) | 3) : (!selectionController.hasAction || !accessibilityManager.isTouchExplorationEnabled()) ? i : -2;
    }
}
