/*
 * Stand-in for AppCompat's MenuBuilder as R8 left it (o_2): e is its callback (private there).
 */
package u;

public class o_2 {
    public m_2 e;
}
