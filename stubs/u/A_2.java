/*
 * Stand-in for AppCompat's MenuPopupHelper as R8 left it (A_2): f is the anchor view (private
 * there), b() tells whether the popup is showing, d(x, y, useOffsets, showTitle) shows it.
 */
package u;

import android.view.View;

public class A_2 {
    public View f;
    public boolean showing;

    public boolean b() {
        return showing;
    }

    public void d(int x, int y, boolean useOffsets, boolean showTitle) {
        showing = f != null;
    }
}
