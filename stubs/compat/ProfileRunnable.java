/*
 * Stand-in for AndroidX ProfileInstaller's delayed install task (ProfileInstallerInitializer's
 * lambda, kind 1), which DispatchTask kind 4 posts a few seconds after start-up. There is no ART
 * profile to install in this build, so the task only records that it ran.
 */
package compat;

import android.content.Context;
import android.util.Log;

public final class ProfileRunnable implements Runnable {
    public final Context context;
    public final int kind;

    public ProfileRunnable(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        Log.d("ProfileInstaller", "No profile to install for " + context.getPackageName());
    }
}
