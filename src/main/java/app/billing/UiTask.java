/*
 * A single Runnable whose kind, fixed at construction, selects one small UI or lifecycle action to
 * apply to its target. Each case casts target to the type it expects, so a kind paired with the
 * wrong target fails with ClassCastException. The actions include settling a side sheet, showing
 * the keyboard, sending process-level pause and stop, ending a splash delay, recreating an
 * activity through a reflective path, and keeping a dropdown icon in step with its popup.
 * PurchaseListener posts kind 0 to the main looper.
 */
package app.billing;

import ame.project.claudiame.Core.Mod.Model;
import ame.project.claudiame.Core.Root.Comment;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.background.SplashViewModel;
import kotlin.jvm.internal.Intrinsics;
import dragging.DragHelper;
import app.recreate.ActivityCompatHelper;
import app.recreate.RecreateCallbacks;
import app.recreate.RecreateHelper;
import app.scheduling.WorkStarter;
import app.sheet.SettleTracker;
import app.store.EventStore;
import app.textfield.DropdownDelegate;
import app.textfield.TextIconDelegate;
import app.timer.ActionRunnable;

import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.reflect.Method;

public final class UiTask implements Runnable {
    public final Object target;
    public final int kind;

    public UiTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 12: {
                // Kind 12: while the drag helper still reports motion, settling continues through
                // settleTo with the same target. Once it stops, a sheet still in STATE_SETTLING is
                // moved to the target state so it does not stay stuck there.
                SettleTracker sheetDelegate = (SettleTracker) target;
                sheetDelegate.posted = false;
                DragHelper dragHelper = ((SideSheetBehavior) sheetDelegate.behavior).viewDragHelper;
                if (dragHelper != null && dragHelper.continueSettling()) {
                    sheetDelegate.settleTo(sheetDelegate.targetState);
                    return;
                } else {
                    SideSheetBehavior delegate = (SideSheetBehavior) sheetDelegate.behavior;
                    if (delegate.state == SideSheetBehavior.STATE_SETTLING) {
                        delegate.setStateInternal(sheetDelegate.targetState);
                    }
                    return;
                }
            }
            case 10:
                WorkStarter eventMetricCollector = (WorkStarter) target;
                eventMetricCollector.getClass();
                // Kind 10 hands a kind-8 MultiTaskHandler wrapping the collector to the store's
                // runGuarded.
                MultiTaskHandler holderCallback = new MultiTaskHandler(8, eventMetricCollector);
                EventStore eventStore = (EventStore) eventMetricCollector.store;
                eventStore.runGuarded(holderCallback);
                return;
            case 8:
                View view = (View) target;
                Context context = view.getContext();
                // "input_method" is the input-method service name; showSoftInput with flags 0
                // requests the keyboard for this view.
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService("input_method");
                inputMethodManager.showSoftInput(view, 0);
                return;
            case 4:
                androidx.activity.j_2 params = (androidx.activity.j_2) target;
                // Kind 4 runs the stored runnable at most once. The field is cleared after the
                // runnable runs, so a second run of this task does nothing.
                Runnable runnable = params.f;
                if (runnable != null) {
                    runnable.run();
                    params.f = null;
                    return;
                }
                return;
            case 3:
                ComponentActivity component = (ComponentActivity) target;
                component.invalidateOptionsMenu();
                return;
            case 9: {
                Object receiver = target;
                ProcessLifecycleOwner receiver2 = (ProcessLifecycleOwner) receiver;
                ProcessLifecycleOwner instance = ProcessLifecycleOwner.sInstance;
                Intrinsics.checkNotNullParameter(receiver2, "this$0");

                // Kind 9 sends ON_PAUSE when no activity is resumed. It then sends ON_STOP only if
                // no activity is started and a pause has been sent, which keeps pause before stop.
                // With both counters at 0 both events go out; with 0 resumed and 1 started, only
                // ON_PAUSE does.
                int started = receiver2.mResumedCounter;
                if (started == 0) {
                    receiver2.mPauseSent = true;
                    Lifecycle.Event event = Lifecycle.Event.ON_PAUSE;

                    receiver2.mRegistry.handleLifecycleEvent(event);
                }

                if (receiver2.mStartedCounter == 0) {
                    if (receiver2.mPauseSent == true) {
                        Lifecycle.Event event2 = Lifecycle.Event.ON_STOP;

                        receiver2.mRegistry.handleLifecycleEvent(event2);
                        receiver2.mStopSent = true;
                    }
                }
                return;
            }
            case 1:
                Comment comment = (Comment) target;
                comment.hideComment();
                return;
            case 0:
                Owner owner = (Owner) target;
                Model model = (Model) owner.model;
                String modelName = model.getModelName();
                Activity activity = (Activity) owner.activity;

                // Kind 0 shows the model name in a long toast (duration 1) on the owner's
                // activity.
                Toast toast = Toast.makeText((Activity) activity, modelName, 1);
                toast.show();
                return;
            case 2: {
                SplashViewModel viewModel = (SplashViewModel) target;
                viewModel.getClass();
                try {
                    // The one-second sleep blocks whichever thread runs this task. An interrupt is
                    // only printed, and FALSE is still posted.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // The state is a MutableLiveData (TRUE at first); FALSE is posted to the main
                // thread, where the splash's keep-on-screen check reads it.
                MutableLiveData state = (MutableLiveData) viewModel.state;
                state.postValue(Boolean.FALSE);
                return;
            }
            case 13:
                Object receiver5 = target;
                ((TextIconDelegate) receiver5).refreshIcon(true);
                return;
            case 5:
                androidx.activity.l_2 receiver6 = (androidx.activity.l_2) target;
                androidx.activity.l_2.a(receiver6);
                return;
            case 7: {
                Activity hostActivity = (Activity) target;

                int compatState = ActivityCompatHelper.DEFAULT;
                // Kind 7: a finishing activity is left alone. On API 28 and above a plain recreate
                // is used.
                boolean finishing = hostActivity.isFinishing();
                if (!finishing) {
                    int sdkInt = Build.VERSION.SDK_INT;
                    if (sdkInt >= 28) {
                        Class exceptionClass = RecreateHelper.activityThreadClass;

                        hostActivity.recreate();
                        return;
                    }

                    Class exceptionClass = RecreateHelper.activityThreadClass;

                    boolean useRecreateMethod;
                    if (sdkInt != 26 && sdkInt != 27) {
                        useRecreateMethod = false;
                    } else {
                        useRecreateMethod = true;
                    }

                    Method field = RecreateHelper.relaunchMethod;

                    attempt:
                    {
                        // API 26 and 27 need relaunchMethod, and every level below 28 also needs
                        // at least one stop method; otherwise the code breaks out to a plain
                        // recreate. For example, API 27 with no relaunchMethod breaks out at once.
                        if (useRecreateMethod && field == null) {
                            break attempt;
                        }

                        if (RecreateHelper.stopActivityMethod == null && RecreateHelper.stopActivityLegacyMethod == null) {
                            break attempt;
                        }

                        Object activityStrongRef;
                        Object requestHandler;
                        Application application;
                        RecreateCallbacks nextHandler;
                        try {
                            // The activity token and the main-thread object are read reflectively.
                            // A null from either, or any Throwable while reading them or
                            // registering the callbacks, leads to the plain recreate.
                            activityStrongRef = RecreateHelper.tokenField.get(hostActivity);
                            if (activityStrongRef == null) {
                                break attempt;
                            }

                            requestHandler = RecreateHelper.mainThreadField.get(hostActivity);
                            if (requestHandler == null) {
                                break attempt;
                            }

                            application = hostActivity.getApplication();

                            nextHandler = new RecreateCallbacks(hostActivity);
                            application.registerActivityLifecycleCallbacks(nextHandler);
                        } catch (Throwable throwable) {
                            break attempt;
                        }

                        Handler mainLooper = RecreateHelper.mainHandler;
                        try {
                            // A kind-3 ActionRunnable with the callbacks and token is queued
                            // before recreating. A kind-4 one with the application and callbacks
                            // is queued in finally, so it is queued even when the recreate or
                            // relaunch throws.
                            mainLooper.post(new ActionRunnable(nextHandler, activityStrongRef, 3));
                            try {
                                if (sdkInt != 26 && sdkInt != 27) {
                                    hostActivity.recreate();
                                } else {
                                    // On API 26 and 27 the relaunch method is invoked on the
                                    // main-thread object, with the token followed by fixed values
                                    // for its other eight arguments.
                                    Object[] token = new Object[]{activityStrongRef, null, null, 0, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE};
                                    field.invoke(requestHandler, token);
                                }
                            } finally {
                                mainLooper.post(new ActionRunnable(application, nextHandler, 4));
                            }
                            // A Throwable from this path is caught, and the activity is then
                            // recreated plainly after the finally block has queued its task.
                            return;
                        } catch (Throwable throwable) {
                            // falls back to a plain recreate below
                        }
                    }

                    hostActivity.recreate();
                }
                return;
            }
            default:
                Object receiver7 = target;
                // Default kind: both the dropdown icon and popupShowing are set from whether the
                // popup is showing right now, which keeps the two in step.
                DropdownDelegate receiver8 = (DropdownDelegate) receiver7;
                AutoCompleteTextView textField = receiver8.autoCompleteView;
                boolean showingPopup = textField.isPopupShowing();
                receiver8.refreshIcon(showingPopup);
                receiver8.popupShowing = showingPopup;
                return;
        }
    }
}
