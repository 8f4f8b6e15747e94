/*
 * Stand-in for AppCompat's ActionMenuPresenter.OverflowPopup as R8 left it (h_2): the overflow
 * menu's popup helper.
 */
package v;

public class h_2 extends u.A_2 {
}
