package app.timer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;

public final class CountdownController {

    public CountDownTimer timer;
    public long remainingMillis;
    public boolean running;
    public boolean enabled;

    public TimerListener listener;
    public Context context;

    /*
     * ---------------- PUBLIC API ----------------
     */

    // The runnable reports the remaining seconds once; the timer's ticks call this every second
    // and once more at the end.
    public final void postUpdate() {
        // A Handler built this way binds to the calling thread's looper, so the calling thread
        // must have one.
        final Handler uiHandler = new Handler();
        // Each call reports at once, so the reports stop with the ticks on cancel, and the last one
        // comes before onTimerFinish.
        new ActionRunnable(uiHandler, this, 0).run();
    }

    public final void start(int seconds) {
        // The remaining time is set before the old timer is cancelled, so the new countdown starts
        // from the full duration.
        remainingMillis = seconds * 1000;

        if (running)
            cancelTimer();

        // The chosen duration is saved under "timerDuration" in private preferences on every
        // start.
        SharedPreferences prefs = context.getSharedPreferences("TimerPrefs", Context.MODE_PRIVATE);
        prefs.edit().putInt("timerDuration", seconds).apply();

        if (timer != null)
            timer.cancel();

        // The field holds the started timer so a later start or cancelTimer can stop it.
        // The first tick comes at once and reports the full duration.
        timer = new TickTimer(this, remainingMillis).start();
    }



    /**
     * With no timer, this does nothing and leaves running unchanged.
     */
    public final void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            running = false;
        }
    }
}
