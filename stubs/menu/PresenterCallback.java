/*
 * Stand-in for appcompat's MenuPresenter.Callback (over the stand-in menu type): a sub-menu is about
 * to open (true when handled), a menu closed.
 */
package menu;

public interface PresenterCallback {
    boolean shouldCloseMenu(ExpressionAdapter subMenu);

    void onMenuPanelChanged(ExpressionAdapter menu, boolean allMenusAreClosing);
}
