/*
 * Stand-in for AndroidX Fragment's FragmentTransition (R8 name U_2; its helper is package-private
 * there): b(views, visibility) sets the visibility of each view in the list.
 */
package androidx.fragment.app;

import android.view.View;

import java.util.ArrayList;

public final class U_2 {
    private U_2() {
    }

    public static void b(ArrayList views, int visibility) {
        if (views == null) {
            return;
        }
        for (int i = views.size() - 1; i >= 0; i--) {
            ((View) views.get(i)).setVisibility(visibility);
        }
    }
}
