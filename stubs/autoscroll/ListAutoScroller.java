/*
 * Stand-in for AndroidX's ListViewAutoScrollHelper with the AutoScrollHelper state that the
 * scroll-animation runnable reads (private there): the list it scrolls, the view that gets the
 * cancel event, the ramp, and the animation flags.
 */
package autoscroll;

import android.view.View;
import android.widget.ListView;

public class ListAutoScroller {
    public final ClampedScroller scroller = new ClampedScroller();
    public View target;
    public ListView listView;
    public boolean animating;
    public boolean needsReset;
    public boolean needsCancel;

    /** True while the list can still scroll in the direction of the target velocity. */
    public boolean shouldAnimate() {
        int direction = (int) Math.signum(scroller.targetVelocity);
        return direction != 0 && listView != null && listView.canScrollList(direction);
    }
}
