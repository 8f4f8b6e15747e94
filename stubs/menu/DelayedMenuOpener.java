/*
 * Stand-in for the delayed runnable of appcompat's cascading menu hover: closes the menu shown after
 * the hovered one, so the hovered item's menu is the innermost again.
 */
package menu;

import app.billing2.SetupListener;

public final class DelayedMenuOpener implements Runnable {
    public final SetupListener listener;
    public final MenuEntry next;
    public final MenuItemData item;
    public final ExpressionAdapter menu;
    public final int kind;

    public DelayedMenuOpener(SetupListener listener, MenuEntry next, MenuItemData item, ExpressionAdapter menu, int kind) {
        this.listener = listener;
        this.next = next;
        this.item = item;
        this.menu = menu;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Unlike appcompat, the hovered item is never performed afterwards.
        if (next != null) {
            next.menu.close(false);
        }
    }
}
