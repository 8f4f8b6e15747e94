/*
 * Stand-in for appcompat's MenuBuilder.Callback (over the stand-in menu type): an item was selected
 * (true when handled), the menu's mode changed.
 */
package menu;

import android.view.MenuItem;

public interface MenuCallback {
    boolean onMenuItemOpening(ExpressionAdapter menu, MenuItem item);

    void onLayoutCompleted(ExpressionAdapter menu);
}
