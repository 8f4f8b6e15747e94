/*
 * Click listener with no state that passes the clicked view to HomeScreen so it can show the
 * installed toast.
 */
package ame.project.claudiame.Activity;

import android.view.View;

public final class InstalledToastListener implements View.OnClickListener {


    public InstalledToastListener() {
    }

    @Override
    public final void onClick(View v) {

        HomeScreen.showInstalledToast(v);
    }
}
