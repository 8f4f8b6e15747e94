/*
 * Drives a CountdownController from the platform timer: each one-second tick stores the time left,
 * marks it running and reports it, and the finish zeroes the time, clears running and reports it
 * before calling onTimerFinish.
 */
package app.timer;

import android.os.CountDownTimer;

public final class TickTimer extends CountDownTimer {
    public final CountdownController owner;

    public TickTimer(CountdownController owner, long remainingMillis) {
        super(remainingMillis, 1000);
        this.owner = owner;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        owner.remainingMillis = millisUntilFinished;
        owner.running = true;
        owner.postUpdate();
    }

    @Override
    public void onFinish() {
        owner.remainingMillis = 0L;
        owner.running = false;
        owner.postUpdate();
        if (owner.listener != null) {
            owner.listener.onTimerFinish();
        }
    }
}
