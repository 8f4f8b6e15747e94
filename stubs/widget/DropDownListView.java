/*
 * Stand-in for AppCompat's DropDownListView, whose pending hover runnable and drawable-state hook
 * are not public there.
 */
package widget;

import android.content.Context;
import android.widget.ListView;

public class DropDownListView extends ListView {
    public Runnable resolveHoverRunnable;

    public DropDownListView(Context context) {
        super(context);
    }

    @Override
    public void drawableStateChanged() {
        // Unlike AppCompat, this never skips while a hover runnable is pending.
        super.drawableStateChanged();
    }
}
