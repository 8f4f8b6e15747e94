package app.timer;

public interface TimerListener {

    /**
     * seconds is remainingMillis divided by 1000 and rounded up, so 2999 ms is reported as 3.
     */
    void onTimerUpdate(int seconds);

    void onTimerFinish();
}
