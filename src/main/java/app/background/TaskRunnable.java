/*
 * Runs one action picked by kind on a target object that each branch casts to its own type:
 * opening the home screen and seeding preferences, a guarded back press, drawable, list, toolbar
 * and drag updates, one auto-scroll frame, setting a LiveData value again, timing out a billing
 * setup, running a wrapped task, or a bottom-sheet settle step. Kind and target are fixed at
 * construction, so a target of the wrong type fails with ClassCastException only when run is
 * called. The auto-scroll branch reposts this same instance on each animation frame until
 * scrolling stops.
 */
package app.background;

import androidx.core.view.ViewCompat;

import autoscroll.ClampedScroller;
import autoscroll.ListAutoScroller;
import androidx.core.widget.ListViewCompat;

import ame.project.claudiame.Activity.HomeScreen;
import ame.project.claudiame.SplashScreen;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import dragging.DragHelper;

import drawable.StateDrawable;

import util.HexFormatter;

import app.audio.BillingResult;

import support.ErrorFactory;

import billingclient.BillingServiceConnection;
import billingcore.BillingResults;

import sheet.SettlingTracker;

import widget.DropDownListView;

import config.ConfigStore;

public final class TaskRunnable implements Runnable {
    /**
     * Picks the branch of run; any value outside 0 through 9 falls through to the bottom-sheet
     * branch.
     */
    public final int kind;
    /**
     * The object the chosen branch casts and acts on; its type must match what that branch
     * expects.
     */
    public final Object target;

    public TaskRunnable(int task, Object runner) {
        this.kind = task;
        this.target = runner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // The home screen is started first, then the preference entries are written, and
                // the splash activity finishes last.
                SplashScreen splashScreen = (SplashScreen) this.target;
                splashScreen.startActivity(new Intent(splashScreen.getApplicationContext(), HomeScreen.class));
                ConfigStore.put("splashScreen", "0");
                // Some preference keys are stored as upper-case hex of their bytes.
                byte[] bytes = "HeadTap".getBytes();
                StringBuilder stringBuilder = new StringBuilder();
                int length = bytes.length;
                int i = 0;
                // The loop moves forward by the index the formatter returns; with %02X, a byte of
                // 72 would give "48".
                while (i < length) {
                    i = HexFormatter.appendFormatted("%02X", new Object[]{Byte.valueOf(bytes[i])}, stringBuilder, i, 1);
                }
                String headTapKey = stringBuilder.toString();
                ConfigStore.put(headTapKey, "0");
                ConfigStore.put("MatrixStatus", "12");
                ConfigStore.put("loading_animation", "null");
                // The same encoding is repeated for the next two keys.
                byte[] pickFileBytes = "pickFile".getBytes();
                StringBuilder pickFileKey = new StringBuilder();
                int pickFileLength = pickFileBytes.length;
                int j = 0;
                while (j < pickFileLength) {
                    j = HexFormatter.appendFormatted("%02X", new Object[]{Byte.valueOf(pickFileBytes[j])}, pickFileKey, j, 1);
                }
                ConfigStore.put(pickFileKey.toString(), "null");
                byte[] tapModelBytes = "tap_model".getBytes();
                StringBuilder tapModelKey = new StringBuilder();
                int tapModelLength = tapModelBytes.length;
                int k = 0;
                while (k < tapModelLength) {
                    k = HexFormatter.appendFormatted("%02X", new Object[]{Byte.valueOf(tapModelBytes[k])}, tapModelKey, k, 1);
                }
                ConfigStore.put(tapModelKey.toString(), "null");
                splashScreen.finish();
                return;
            case 1:
                // Only the two failure messages matched below are swallowed; any other exception
                // from the back press is rethrown unchanged.
                try {
                    // The public back press of the activity, which ends in the framework's own when no
                    // callback takes it.
                    ((ComponentActivity) this.target).onBackPressed();
                    return;
                } catch (IllegalStateException exception) {
                    // The message is matched by its exact text, so any other wording is rethrown.
                    if (TextUtils.equals(exception.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        return;
                    }
                    throw exception;
                } catch (NullPointerException nullPointerException) {
                    if (TextUtils.equals(nullPointerException.getMessage(), "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        return;
                    }
                    throw nullPointerException;
                }
            case 2:
                StateDrawable stateDrawable = (StateDrawable) this.target;
                // invalidateSelf follows the state update so the drawable is redrawn with its new
                // state.
                stateDrawable.updateState(true);
                stateDrawable.invalidateSelf();
                return;
            case 3:
                DropDownListView dropDownListView = (DropDownListView) this.target;
                dropDownListView.resolveHoverRunnable = null;
                dropDownListView.drawableStateChanged();
                return;
            case 4:
                Toolbar toolbar = (Toolbar) this.target;
                toolbar.showOverflowMenu();
                return;
            case 5:
                ListAutoScroller helper = (ListAutoScroller) this.target;
                // A frame does nothing unless the helper is animating, and each path that stops
                // scrolling clears animating so that no further frame is posted.
                if (helper.animating) {
                    // On the first frame after a reset, the scroller's clock restarts: the start
                    // and delta times take the current time, and a stopTime of -1 marks it as not
                    // stopping.
                    if (helper.needsReset) {
                        helper.needsReset = false;
                        ClampedScroller scroller = helper.scroller;
                        scroller.getClass();
                        long startTime = AnimationUtils.currentAnimationTimeMillis();
                        scroller.startTime = startTime;
                        scroller.stopTime = -1;
                        scroller.deltaTime = startTime;
                        scroller.stopValue = 0.5f;
                    }
                    ClampedScroller activeScroller = helper.scroller;
                    // Scrolling goes on while the scroller has no stop time (stopTime <= 0) or its
                    // ramp-down period after stopTime has not yet passed.
                    if (activeScroller.stopTime <= 0 || AnimationUtils.currentAnimationTimeMillis() <= activeScroller.stopTime + ((long) activeScroller.effectiveRampDown)) {
                        if (helper.shouldAnimate()) {
                            if (helper.needsCancel) {
                                long uptimeMillis;
                                MotionEvent cancelEvent;
                                helper.needsCancel = false;
                                uptimeMillis = SystemClock.uptimeMillis();
                                // Sent once, so the target drops its current touch gesture before
                                // the list scrolls under it.
                                cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                                helper.target.onTouchEvent(cancelEvent);
                                cancelEvent.recycle();
                            }
                            // A deltaTime of zero means the scroller's clock was never started; a
                            // reset sets it to the current time.
                            if (activeScroller.deltaTime == 0) {
                                throw new RuntimeException("Cannot compute scroll delta before calling start()");
                            }
                            long currentTime = AnimationUtils.currentAnimationTimeMillis();
                            float value = activeScroller.getValueAt(currentTime);
                            long elapsed = currentTime - activeScroller.deltaTime;
                            activeScroller.deltaTime = currentTime;
                            // Elapsed time scaled by the ramped velocity.
                            int scrollDelta = (int) (elapsed * (value * 4.0f + -4.0f * value * value) * activeScroller.targetVelocity);
                            ListViewCompat.scrollListBy(helper.listView, scrollDelta);
                            View targetView = helper.target;
                            // Posting this same runnable again schedules the next frame with the
                            // same kind and target.
                            ViewCompat.postOnAnimation(targetView, this);
                            return;
                        }
                        // shouldAnimate returned false, so scrolling stops without posting another
                        // frame.
                        helper.animating = false;
                        return;
                    }
                    helper.animating = false;
                    return;
                }
                return;
            case 6:
                ((DragHelper) this.target).setDragState(0);
                return;
            case 7:
                Object pendingValue;
                // The latest value is read and set again on this (the main) thread, so the observers
                // hear of it there; LiveData's own post keeps its pending value private.
                pendingValue = ((LiveData) this.target).getValue();
                ((MutableLiveData) this.target).setValue(pendingValue);
                return;
            case 8:
                BillingServiceConnection connection = (BillingServiceConnection) this.target;
                // endConnection is called before notifySetupFinished, so the timeout result is
                // reported only after the client has been told to end.
                connection.client.endConnection();
                BillingResult billingResult = BillingResults.SERVICE_TIMEOUT;
                connection.notifySetupFinished(billingResult);
                return;
            case 9:
                try {
                    ((Runnable) this.target).run();
                    return;
                } catch (Exception exception) {
                    ErrorFactory.logError("Executor", "Background execution failure.", exception);
                    return;
                }
            default:
                SettlingTracker tracker = (SettlingTracker) this.target;
                // Cleared before anything else, to mark that this posted step has run.
                tracker.runnablePosted = false;
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) tracker.behavior;
                DragHelper dragHelper = tracker.dragHelper;
                // While the drag helper is still moving, continueSettlingToState takes the next
                // step; otherwise a sheet still in STATE_SETTLING is moved to the target state,
                // and a sheet in any other state is left alone.
                if (dragHelper == null || !dragHelper.continueSettling()) {
                    bottomSheetBehavior = (BottomSheetBehavior) tracker.behavior;
                    if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_SETTLING) {
                        bottomSheetBehavior.setState(tracker.targetState);
                        return;
                    }
                    return;
                }
                tracker.continueSettlingToState(tracker.targetState);
                return;
        }
    }
}
