/*
 * Stand-in for appcompat's SubMenuBuilder: a sub-menu, whose root is its parent's root.
 */
package menu;

public class SubMenuAdapter extends ExpressionAdapter {
    public final ExpressionAdapter parent;

    public SubMenuAdapter(ExpressionAdapter parent) {
        this.parent = parent;
    }

    @Override
    public ExpressionAdapter getRootMenu() {
        return parent.getRootMenu();
    }
}
