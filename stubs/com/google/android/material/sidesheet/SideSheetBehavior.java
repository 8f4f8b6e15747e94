/*
 * Stand-in for Material's SideSheetBehavior, which only Material versions newer than this build's
 * have, with the members its settle step uses under the names R8 left in the code: i is the view
 * drag helper, h the sheet's state (2 = settling), r(state) sets the state.
 */
package com.google.android.material.sidesheet;

import dragging.DragHelper;

public class SideSheetBehavior {
    public DragHelper i;
    public int h;

    public void r(int state) {
        h = state;
    }
}
