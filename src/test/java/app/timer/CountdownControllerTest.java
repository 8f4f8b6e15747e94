/*
 * Runs CountdownController on Robolectric's main looper and records each callback with the
 * milliseconds since start, in the form "seconds@elapsed". The first test posts 10 ms sleeps just
 * before each second mark and checks that reports still come once a second, each 5 ms late. It
 * also checks that the duration is stored in TimerPrefs. The second test checks that starting
 * again replaces the running count and that cancelTimer stops every later report.
 */
package app.timer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The countdown timer: one report of the remaining seconds a second, then the finish; cancel and restart stop the old count. */
@RunWith(RobolectricTestRunner.class)
public class CountdownControllerTest {
    private final List<String> heard = new ArrayList<>();
    private final CountdownController timer = new CountdownController();
    private long startedAt;

    @Before
    public void listen() {
        // The controller is given a context before start, and the stored duration is read back
        // from it.
        timer.context = RuntimeEnvironment.getApplication();
        timer.listener = new TimerListener() {
            @Override
            public void onTimerUpdate(int seconds) {
                // Robolectric's uptime moves only as the looper is idled, so the elapsed values
                // are exact.
                heard.add(seconds + "@" + (SystemClock.uptimeMillis() - startedAt));
            }

            @Override
            public void onTimerFinish() {
                heard.add("finish@" + (SystemClock.uptimeMillis() - startedAt));
            }
        };
    }

    private void start(int seconds) {
        startedAt = SystemClock.uptimeMillis();
        timer.start(seconds);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void threeSecondsReportOnceASecondThenFinishThoughABusyMainThreadDelaysTheTicks() {
        Handler main = new Handler(Looper.getMainLooper());
        for (int second = 1; second <= 3; second++) {
            // Each sleep starts 5 ms before a tick is due and lasts 10 ms, pushing that tick 5 ms
            // late: 995 + 10 = 1005 for the first.
            main.postDelayed(() -> SystemClock.sleep(10), second * 1000 - 5);
        }
        start(3);
        for (int i = 0; i < 12; i++) {
            idle(500);
        }
        // The ticks land at 1005, 2005 and 3005, and the 0 report and the finish share the last
        // one.
        assertEquals(Arrays.asList("3@0", "2@1005", "1@2005", "0@3005", "finish@3005"), heard);
        assertEquals(3, timer.context.getSharedPreferences("TimerPrefs", Context.MODE_PRIVATE).getInt("timerDuration", 0));
    }

    @Test
    public void cancelStopsTheReportsAndARestartCountsFromTheFullDuration() {
        start(5);
        idle(1500);
        start(2);
        idle(1500);
        // The restart resets the elapsed base, so its reports start again at 0, and no report from
        // the old 5-second count follows.
        assertEquals(Arrays.asList("5@0", "4@1000", "2@0", "1@1000"), heard);
        timer.cancelTimer();
        idle(5000);
        // Nothing more arrives in five seconds, after the 2-second count's 0 and finish would have
        // been due.
        assertEquals(4, heard.size());
        assertEquals(false, timer.running);
    }
}
