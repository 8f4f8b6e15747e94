/*
 * Stand-in for appcompat's MenuBuilder as the merged SetupListener's menu kinds use it: a menu that
 * can be closed and knows its root menu. Not the app's app.billing.ExpressionAdapter.
 */
package menu;

public class ExpressionAdapter {
    public boolean open = true;

    public ExpressionAdapter getRootMenu() {
        return this;
    }

    /**
     * Tells no presenters, unlike appcompat.
     */
    public void close(boolean allMenusAreClosing) {
        open = false;
    }
}
