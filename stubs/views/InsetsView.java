/*
 * Stand-in for a library view helper that pads a view by the window's left, top and right insets.
 */
package views;

import android.view.View;

public final class InsetsView {
    public final View view;
    public int insetLeft;
    public int insetTop;
    public int insetRight;

    public InsetsView(View view) {
        this.view = view;
    }

    public void updatePadding() {
        view.setPadding(insetLeft, insetTop, insetRight, view.getPaddingBottom());
    }
}
