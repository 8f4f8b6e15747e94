/*
 * Stand-in for appcompat's CascadingMenuPopup (package-private) as its hover listener uses it: the
 * handler of delayed sub-menu actions and the menus shown, outermost first.
 */
package menu;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MenuPopup {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final List<MenuEntry> entries = new ArrayList<>();
}
