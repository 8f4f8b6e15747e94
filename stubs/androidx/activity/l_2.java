/*
 * Stand-in for the androidx.activity helper that R8 left as l_2 (newer androidx.activity than this
 * build's): its static a(l_2) runs the helper's pending work once.
 */
package androidx.activity;

public class l_2 {
    public Runnable pending;

    public static void a(l_2 helper) {
        Runnable work = helper.pending;
        helper.pending = null;
        if (work != null) {
            work.run();
        }
    }
}
