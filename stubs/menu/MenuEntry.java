/*
 * Stand-in for appcompat's CascadingMenuPopup.CascadingMenuInfo (package-private): one shown menu
 * of the cascade.
 */
package menu;

public final class MenuEntry {
    public final ExpressionAdapter menu;

    public MenuEntry(ExpressionAdapter menu) {
        this.menu = menu;
    }
}
