/*
 * Stand-in for AndroidX's ViewDragHelper as the settling runnables use it (its state setter is
 * package-private there): state 2 is settling, 0 idle; continueSettling moves the captured view
 * one step of its scroller and answers whether it is still settling.
 */
package dragging;

import android.view.View;
import android.widget.OverScroller;

public class DragHelper {
    public int dragState;
    public View capturedView;
    public OverScroller scroller;

    public void setDragState(int state) {
        dragState = state;
    }

    public boolean continueSettling() {
        if (dragState == 2) {
            boolean more = scroller != null && scroller.computeScrollOffset();
            if (more && capturedView != null) {
                capturedView.offsetLeftAndRight(scroller.getCurrX() - capturedView.getLeft());
                capturedView.offsetTopAndBottom(scroller.getCurrY() - capturedView.getTop());
            }
            if (!more) {
                // Idle is set at once; AndroidX can post it.
                setDragState(0);
            }
        }
        return dragState == 2;
    }
}
