/*
 * Stand-in for AppCompat's MenuBuilder.Callback as R8 left it (m_2): r(menu) is told that the
 * menu's mode changed.
 */
package u;

public interface m_2 {
    void r(o_2 menu);
}
