/*
 * Stand-in for an AndroidX Fragment internal that R8 left as g_2 (a pending fragment operation):
 * c() completes it once.
 */
package androidx.fragment.app;

public class g_2 {
    public Runnable completion;
    public boolean completed;

    public void c() {
        if (!completed) {
            completed = true;
            if (completion != null) {
                completion.run();
            }
        }
    }
}
