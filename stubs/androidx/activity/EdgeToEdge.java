/*
 * Stand-in for AndroidX Activity's edge-to-edge helper (EdgeToEdge.enable), which only newer
 * androidx.activity versions than the one this build can use have. It lets the activity draw behind
 * transparent system bars, as the real helper does.
 */
package androidx.activity;

import android.graphics.Color;
import android.view.Window;

import androidx.core.view.WindowCompat;

public final class EdgeToEdge {
    private EdgeToEdge() {
    }

    /**
     * Bar icon styling untouched, unlike AndroidX.
     */
    public static void enable(ComponentActivity activity) {
        Window window = activity.getWindow();
        WindowCompat.setDecorFitsSystemWindows(window, false);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }
}
