package app.timer;

public interface TimerListener {

    /**
     * seconds is remainingMillis divided by 1000 and truncated, so 2999 ms is reported as 2.
     */
    void onTimerUpdate(int seconds);

    void onTimerFinish();
}
