/*
 * Stand-in for AppCompat's ActionMenuPresenter as R8 left it (l_2; package-private there): g is
 * its menu, l its menu view, w the overflow popup that is showing, y the posted open-overflow
 * runnable.
 */
package v;

public class l_2 {
    public u.o_2 g;
    public Object l;
    public h_2 w;
    public Object y;
}
