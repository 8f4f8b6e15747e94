/*
 * Stand-in for Material's BottomSheetBehavior.StateSettlingTracker (not public there): the sheet's
 * behavior and drag helper, the state it settles to, and whether its settle step is posted.
 */
package sheet;

import android.view.View;

import androidx.core.view.ViewCompat;

import app.background.TaskRunnable;
import dragging.DragHelper;

public class SettlingTracker {
    public Object behavior;
    public DragHelper dragHelper;
    public View view;
    public int targetState;
    public boolean runnablePosted;
    // TaskRunnable's unlisted kinds run the settle step.
    public final Runnable continueSettlingRunnable = new TaskRunnable(-1, this);

    public void continueSettlingToState(int state) {
        // Recorded even with no view; Material returns before setting it.
        targetState = state;
        if (!runnablePosted && view != null) {
            ViewCompat.postOnAnimation(view, continueSettlingRunnable);
            runnablePosted = true;
        }
    }
}
