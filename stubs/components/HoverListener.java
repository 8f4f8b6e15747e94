/*
 * Stand-in for appcompat's MenuItemHoverListener as its cascading menu popup uses it (with menu
 * types that appcompat keeps internal): the pointer entered or left a menu item.
 */
package components;

import android.view.MenuItem;

import menu.ExpressionAdapter;
import menu.MenuItemData;

public interface HoverListener {
    void openMenuItem(ExpressionAdapter menu, MenuItemData item);

    void cancelPendingActions(ExpressionAdapter menu, MenuItem item);
}
