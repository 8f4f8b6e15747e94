// Stand-in for an unidentified library listener type that UiUtils implements: show a popup view, dismiss it.
package listener;

import android.view.View;

public interface ViewListener {
    void show(View popup);

    void dismiss();
}
