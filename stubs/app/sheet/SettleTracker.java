/*
 * Stand-in for the settling tracker of Material's SideSheetBehavior (not public there): the
 * sheet's behavior, the state it settles to, and whether its settle step is posted.
 */
package app.sheet;

import android.view.View;

import androidx.core.view.ViewCompat;

import app.billing.UiTask;

public class SettleTracker {
    public Object behavior;
    public View view;
    public int targetState;
    public boolean posted;
    // UiTask kind 12 is the settle step.
    public final Runnable settleRunnable = new UiTask(12, this);

    public void settleTo(int state) {
        targetState = state;
        if (!posted && view != null) {
            ViewCompat.postOnAnimation(view, settleRunnable);
            posted = true;
        }
    }
}
