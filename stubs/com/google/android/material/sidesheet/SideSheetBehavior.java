/*
 * Stand-in for Material's SideSheetBehavior, which only Material versions newer than this build's
 * have, with the members its settle step uses: the view drag helper, the sheet's state and
 * setStateInternal(state), which sets it.
 */
package com.google.android.material.sidesheet;

import dragging.DragHelper;

public class SideSheetBehavior {
    public static final int STATE_SETTLING = 2;

    public DragHelper viewDragHelper;
    public int state;

    public void setStateInternal(int state) {
        // Only sets the field; Material's also notifies the sheet's callbacks.
        this.state = state;
    }
}
