/*
 * Stand-in for AppCompat's drawable container (DrawableContainerCompat), whose state-change
 * animation step is package-private there: updateState(true) runs the fade between the old and
 * the new child, updateState(false) jumps to the end of it.
 */
package drawable;

import android.graphics.drawable.DrawableContainer;

public class StateDrawable extends DrawableContainer {
    public boolean animating;

    public void updateState(boolean animate) {
        animating = animate;
        if (!animate) {
            jumpToCurrentState();
        }
    }
}
