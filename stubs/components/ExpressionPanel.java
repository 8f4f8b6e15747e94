/*
 * Stand-in for appcompat's ActionMenuPresenter as far as its sub-menu callback reaches into it (its
 * menu and callback fields are not public in appcompat): the presenter's menu and its callback.
 */
package components;

import menu.ExpressionAdapter;
import menu.PresenterCallback;

public class ExpressionPanel {
    public ExpressionAdapter menu;
    public PresenterCallback callback;
}
