/*
 * Stand-in for an AndroidX Fragment internal that R8 left as g0_2 (a special effect's completion
 * signal): c() completes it once.
 */
package androidx.fragment.app;

public class g0_2 {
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
