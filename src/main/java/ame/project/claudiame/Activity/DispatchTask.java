/*
 * Runnable that performs one of several deferred jobs, picked by kind, using target and argument
 * as untyped inputs that are cast inside run. Each kind expects specific types in those two
 * fields. A mismatch therefore fails with a ClassCastException only when the task runs, not when
 * it is built.
 */
package ame.project.claudiame.Activity;

import android.app.job.JobParameters;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import compat.Guard;
import compat.ProfileRunnable;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import android.widget.TextView;

import androidx.core.os.HandlerCompat;

import java.util.Random;

public final class DispatchTask implements Runnable {

    public final int kind;

    public final Object target;
    public final Object argument;

    public DispatchTask(int kind, Object target, Object argument) {
        this.kind=kind;
        this.target=target;
        this.argument=argument;
    }
    @Override
    public final void run() {
        // Kinds 0, 1, 2 and 4 have their own cases, while 3 and any other value go to default,
        // which treats target as the scheduler service and argument as its JobParameters.
        switch (kind){
            case 0:
                HomeScreen.onWelcomeResult((HomeScreen) target,(String) argument);
                break;
            case 2:
                ((TextView) target).setTypeface((Typeface) argument);
                break;
            case 4: {
                Context context = (Context) argument;
                // On API 28 and above the main-looper handler comes from
                // HandlerCompat.createAsync; older versions use a plain Handler.
                Handler handler = Build.VERSION.SDK_INT >= 28 ? HandlerCompat.createAsync(Looper.getMainLooper())
                        : new Handler(Looper.getMainLooper());
                // random extra delay of up to one second on top of five seconds
                int delay = new Random().nextInt(Math.max(1000, 1));
                handler.postDelayed(new ProfileRunnable(context, 1), delay + 5000);
                break;
            }
            case 1: {
                Guard guard = (Guard) target;
                Runnable runnable = (Runnable) argument;
                try {
                    runnable.run();
                } finally {
                    guard.release();
                }
                break;
            }
            default:
                ((JobInfoSchedulerService) target).jobFinished(((JobParameters) argument), false);
                break;
        }
    }
}
