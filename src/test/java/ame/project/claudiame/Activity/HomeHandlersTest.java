/*
 * Robolectric tests that start HomeScreen through Launch and drive its handlers: the time-of-day
 * greeting with a moving mouth and the permission request, the table of time-of-day rules,
 * permission results, the keyboard and matrix buttons, restart, the store and voice events, and
 * the Error screen's insets. The tests share the field home, which the activity registers on the
 * default EventBus and leave() unregisters after each test. Time passes only through idle(), which
 * advances the paused main looper. Tests that need the character call Launch.showCharacter first,
 * because the greeting and the chat wait for it to load.
 */
package ame.project.claudiame.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import ame.project.claudiame.Core.Root.TimeOfDay;
import ame.project.claudiame.Error;
import ame.project.claudiame.Launch;
import ame.project.claudiame.R;
import ame.project.claudiame.SplashScreen;

import app.audio.SoundPlayerTest;

import config.ConfigStore;

import live2d.LAppModel;

import pairs.UtilsEvent;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** HomeScreen's own handlers, its permission request, the welcome, and the Error screen, from the start. */
@RunWith(RobolectricTestRunner.class)
public class HomeHandlersTest {
    /**
     * The permissions in the order the request must carry them; the permissions test grants these
     * same three so that no request is made.
     */
    private static final String[] ASKED = {Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private HomeScreen home;

    @After
    public void leave() {
        // Some tests never set home, such as timeOfDayRules and the Error screen test. The default
        // EventBus is process-wide, so a home left registered would still receive later tests'
        // events.
        if (home != null) {
            EventBus.getDefault().unregister(home);
        }
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis and runs every task that falls due, so posted
        // delays fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The character loaded by its renderer, as the GL thread does on a device. */
    private void loadCharacter() {
        Launch.showCharacter(home);
    }

    private String comment() {
        return ((TextView) home.findViewById(R.id.comment_text)).getText().toString();
    }

    /** Lets the chat (on its own thread) answer and the answer type itself into the comment sheet. */
    private String answer() throws InterruptedException {
        String greeting = comment();
        // Polls at most 500 times, each time sleeping 10 ms of real time for the chat thread and
        // advancing the looper 10 ms, until the text moves off the greeting. If it never does, the
        // unchanged text is returned and the caller's contains check fails.
        for (int i = 0; i < 500 && comment().equals(greeting); i++) {
            Thread.sleep(10);
            idle(10);
        }
        // Further looper time, so the typed-out answer is complete before it is read.
        idle(3000);
        return comment();
    }

    /**
     * Any controller other than the first three gives "Good night!".
     */
    private static String greeting(String controller) {
        return controller.equals("I pagi") ? "Good morning!" : controller.equals("I siang") ? "Good afternoon!"
                : controller.equals("I sore") ? "Good evening!" : "Good night!";
    }

    @Test
    public void startGreetsForTheTimeOfDayWithAMovingMouthAndAsksForTheMissingPermissions() throws InterruptedException {
        // Every sound reports 1500 ms, so the lip sync has a duration to spread the mouth values
        // over.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        // The controller is read before and after launch; the check at 829 accepts either, so the
        // test still passes when startup crosses an hour boundary.
        String before = TimeOfDay.logTimeOfDay();
        home = Launch.home();
        String after = TimeOfDay.logTimeOfDay();
        LAppModel model = Launch.showCharacter(home); // the greeting waits for the character to load
        assertTrue(SoundPlayerTest.mouthValues(home.live2DView.manager, model).size() > 2);
        idle(2000);
        assertTrue(comment(), comment().equals(greeting(before)) || comment().equals(greeting(after)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.comment_expand).getVisibility());
        // 123 is the request code that onRequestPermissionsResult accepts, as the next test shows.
        assertEquals(123, shadowOf(home).getLastRequestedPermission().requestCode);
        assertArrayEquals(ASKED, shadowOf(home).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void timeOfDayRules() {
        TimeZone zone = TimeZone.getDefault();
        try {
            int[] hours = {9, 10, 14, 15, 18, 19, 23};
            // Hours on both sides of each change pin the boundaries: 9 is the last pagi hour, 14
            // the last siang hour, 18 the last sore hour.
            String[] expected = {"I pagi", "I siang", "I siang", "I sore", "I sore", "I malam", "I malam"};
            for (int i = 0; i < hours.length; i++) {
                int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
                // Picks the offset from UTC, kept in -12..11, that makes the local hour hours[i].
                // For example, hours[i] 9 and utc 20 give (-11 + 36) % 24 - 12 = -11, so GMT-11:00
                // and a local hour of 9. %+03d always writes a sign and two digits, such as "+05".
                int shift = ((hours[i] - utc) % 24 + 24 + 12) % 24 - 12;
                TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", shift)));
                assertEquals("hour " + hours[i], expected[i], TimeOfDay.logTimeOfDay());
            }
        } finally {
            // The default zone is JVM-wide, so it is restored even when an assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void grantedPermissionsAreNotAskedAgainAndTheAnswerIsReadAsTheCodeSays() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        home = Launch.home();
        assertNull(shadowOf(home).getLastRequestedPermission());
        int ok = PackageManager.PERMISSION_GRANTED, no = PackageManager.PERMISSION_DENIED;
        // Only code 123 with every result granted sets the flag. A single denial, another code, or
        // empty arrays all leave it false.
        home.onRequestPermissionsResult(123, ASKED, new int[]{ok, ok, ok});
        assertTrue(home.permissionsGranted);
        home.onRequestPermissionsResult(123, ASKED, new int[]{ok, ok, no});
        assertFalse(home.permissionsGranted);
        home.onRequestPermissionsResult(124, ASKED, new int[]{ok, ok, ok});
        assertFalse(home.permissionsGranted);
        home.onRequestPermissionsResult(123, new String[0], new int[0]);
        assertFalse(home.permissionsGranted);
    }

    @Test
    public void matrixShowsTheScaleAndTheKeyboardAsksAndHidesItWithATimeoutForTheLoading() throws InterruptedException {
        home = Launch.home();
        loadCharacter();
        idle(2000);
        EditText question = home.findViewById(R.id.question);
        InputMethodManager keyboard = (InputMethodManager) home.getSystemService(Context.INPUT_METHOD_SERVICE);
        home.findViewById(R.id.keyboard).performClick();
        assertTrue(question.hasFocus());
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        // The matrix button shows the scale view; sending the question at 882 hides it again and
        // clears the input field.
        home.findViewById(R.id.matrix).performClick();
        assertEquals(View.VISIBLE, HomeScreen.getScale().getVisibility());
        question.setText("what is the weather");
        long asked = SystemClock.uptimeMillis();
        home.findViewById(R.id.keyboard).performClick();
        idle(100);
        assertEquals("", question.getText().toString());
        assertEquals("what is the weather", home.comment.getQuestion());
        assertEquals(View.GONE, HomeScreen.getScale().getVisibility());
        assertTrue(answer().contains("weather"));
        // Moves the clock to 59.5 s after the question was sent, so the 600 ms at 891 carry it
        // past 60 s. By then the loading flag set here is expected back at "null".
        idle(asked + 59500 - SystemClock.uptimeMillis());
        home.aiSystem.setLoadingAnimation();
        assertEquals("loading", ConfigStore.get("loading_animation"));
        idle(600);
        assertEquals("null", ConfigStore.get("loading_animation"));
    }

    @Test
    public void restartResendsTheLastQuestionOnlyWhenOneIsOpen() throws InterruptedException {
        home = Launch.home();
        loadCharacter();
        idle(2000);
        View restart = home.findViewById(R.id.comment_restart);
        home.comment.setQuestion("closed");
        restart.performClick();
        // Neither "closed" nor "null" counts as an open question, so restart leaves the AI
        // disabled; only a real question is sent again.
        home.comment.setQuestion("null");
        restart.performClick();
        assertFalse(home.aiSystem.isEnable);
        home.comment.setQuestion("what time is it");
        restart.performClick();
        assertTrue(home.aiSystem.isEnable);
        assertTrue(answer().contains("time"));
    }

    @Test
    public void storeLaunchesTheBillingFlowAndVoiceEventsRunTheVoiceHandlers() {
        home = Launch.home();
        idle(3000);
        ShadowLog.clear();
        home.findViewById(R.id.store).performClick();
        // The billing flow is seen only through the BillingClient log line for the product id.
        assertTrue(ShadowLog.getLogsForTag("BillingClient").stream().anyMatch(l -> l.msg.startsWith("buy intent for mod_support_sku")));
        home.setVoiceVisualizer(0.5f);
        EventBus.getDefault().post(new UtilsEvent("ERROR", "null"));
        idle(10);
        assertEquals(home.getString(R.string.home_voice_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, home.findViewById(R.id.voice_visualizer).getVisibility());
        EventBus.getDefault().post(new UtilsEvent("restart voice", "null"));
        idle(10);
        // With the setting unset, "restart voice" creates no background recognizer; once
        // "Background Services" is "11", it creates one.
        assertNull(home.recognizerBackground);
        ConfigStore.put("Background Services", "11");
        EventBus.getDefault().post(new UtilsEvent("restart voice", "null"));
        idle(10);
        assertNotNull(home.recognizerBackground);
    }

    @Test
    public void errorScreenKeepsItsTextClearOfTheSystemBars() {
        // With Launch.glEs(0), the splash screen's next started activity is Error, which is built
        // from that intent.
        Launch.glEs(0);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Error error = Robolectric.buildActivity(Error.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        View screen = error.findViewById(R.id.error);
        ViewCompat.dispatchApplyWindowInsets(screen, new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 24, 0, 48)).build());
        // The screen pads itself by exactly the system-bar insets, top and bottom.
        assertEquals(24, screen.getPaddingTop());
        assertEquals(48, screen.getPaddingBottom());
        assertEquals("null Error Devices not Support", ((TextView) error.findViewById(R.id.glText)).getText().toString());
    }
}
