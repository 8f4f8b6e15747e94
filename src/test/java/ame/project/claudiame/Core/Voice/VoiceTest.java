/*
 * Drives HomeScreen's voice input under Robolectric and checks what the user sees. Each test gets
 * a home screen from Launch, taps the character's head with real touch events, and then fires
 * callbacks on the newest ShadowSpeechRecognizer. The tests then check the bubbles in
 * voice_messages, the visualizer's visibility and scale, toasts, the flag stored under HEAD_TAP,
 * and the question and answer in the comment sheet. Main-looper time moves only through idle.
 * answer() mixes real sleeps with idling, because the chat replies on its own thread.
 */
package ame.project.claudiame.Core.Voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ame.project.claudiame.Activity.HomeScreen;
import ame.project.claudiame.Launch;
import ame.project.claudiame.R;

import config.ConfigStore;
import live2d.LAppModel;
import live2d.LAppView;
import pairs.UtilsEvent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

/** Asking by voice: the head tap, the recognizer's bubbles and sound level, and HomeScreen's voice events. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    /**
     * ConfigStore key of the listening flag: the tests expect "1" while a recognizer listens and
     * "0" once it has stopped or delivered its result.
     */
    private static final String HEAD_TAP = "48656164546170";
    private HomeScreen home;
    /**
     * Holds one TextView per bubble, in the order they were added; bubbleTexts reads them front to
     * back.
     */
    private LinearLayout bubbles;
    private View visualizer;

    /**
     * The order matters: the views are looked up on the new screen, and the character must be
     * loaded before tapHead can find any head pixels.
     */
    @Before
    public void start() {
        home = Launch.home();
        bubbles = home.findViewById(R.id.voice_messages);
        visualizer = home.findViewById(R.id.voice_visualizer);
        // the character loads and fades in on the GL thread's first frames
        Launch.showCharacter(home);
    }

    /**
     * Launch.home also takes an earlier screen off the bus. Unregistering here keeps a finished
     * test's screen from reacting to the next test's posts, such as the head event in
     * settingsPick.
     */
    @After
    public void stop() {
        EventBus.getDefault().unregister(home);
    }

    @Test
    public void headTapListensInTheInputLanguageAndTheSpokenQuestionIsAnswered() throws InterruptedException {
        tapHead();
        assertEquals("1", ConfigStore.get(HEAD_TAP));
        assertEquals("en", recognizer().getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // An RMS of 15.2 shows the visualizer at scale 1.0, while 40 gives 1.5 in the background
        // test.
        recognizer().triggerOnRmsChanged(15.2f);
        assertEquals(View.VISIBLE, visualizer.getVisibility());
        assertEquals(1.0f, visualizer.getScaleX(), 0.01f);
        // Partial results rewrite one bubble instead of adding new ones, so two partials leave a
        // single bubble holding the latest text.
        recognizer().triggerOnPartialResults(said("what is"));
        recognizer().triggerOnPartialResults(said("what is the"));
        assertEquals(Arrays.asList("what is the"), bubbleTexts());
        // The final result replaces the partial's text in the same bubble, hides the visualizer
        // and sends the text as the question.
        recognizer().triggerOnResults(said("what is the weather"));
        assertEquals(Arrays.asList("what is the weather"), bubbleTexts());
        assertEquals(View.GONE, visualizer.getVisibility());
        assertTrue(answer().contains("weather"));
        assertEquals("what is the weather", home.comment.getQuestion());
        assertEquals("0", ConfigStore.get(HEAD_TAP));
    }

    @Test
    public void secondHeadTapStopsListeningAndTheThirdListensAgain() {
        tapHead();
        ShadowSpeechRecognizer first = recognizer();
        first.triggerOnRmsChanged(20f);
        first.triggerOnPartialResults(said("never mind"));
        // Time passes between the two taps so that the first bubble ages toward its clear.
        idle(9000);
        tapHead();
        // The second tap destroys the recognizer in use and turns the flag off, even though a
        // partial is still on screen.
        assertTrue(first.isDestroyed());
        assertEquals("voice stopped", ShadowToast.getTextOfLatestToast());
        assertEquals("0", ConfigStore.get(HEAD_TAP));
        assertEquals(View.GONE, visualizer.getVisibility());
        tapHead();
        // A third tap creates a fresh recognizer object rather than reusing the destroyed one.
        assertNotEquals(first, recognizer());
        assertEquals("1", ConfigStore.get(HEAD_TAP));
        recognizer().triggerOnPartialResults(said("hello"));
        // The new session's first text opens its own bubble, and the earlier session's bubble is
        // still shown next to it.
        assertEquals(Arrays.asList("never mind", "hello"), bubbleTexts());
        // The "never mind" bubble has lived 9000 + 400 + 400 + 4000 = 13800 ms, past its 12 s,
        // while "hello" is about 4000 ms old.
        idle(4000);
        // the old bubble faded out; the new one outlives the first bubble's 12 s clear
        assertEquals(Arrays.asList("hello"), bubbleTexts());
    }

    @Test
    public void errorsAreShownTheNextTextOpensANewBubbleAndTheNextTapListensAgain() {
        tapHead();
        ShadowSpeechRecognizer failed = recognizer();
        failed.triggerOnRmsChanged(10f);
        failed.triggerOnPartialResults(said("hello there"));
        failed.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        // The error toast is posted to the main looper, so a short idle lets it show before the
        // check.
        idle(10);
        assertEquals(home.getString(R.string.home_voice_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, visualizer.getVisibility());
        // After an error, more text from the same recognizer opens a new bubble instead of
        // rewriting "hello there".
        failed.triggerOnPartialResults(said("again"));
        assertEquals(Arrays.asList("hello there", "again"), bubbleTexts());
        // a device without a recognition service: the tap starts a recognizer that shows the error and stops
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .removeResolveInfosForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), "recognizer");
        // Clearing the toasts keeps the earlier error toast from satisfying the check below; only
        // the new recognizer's error can pass it.
        ShadowToast.reset();
        tapHead();
        assertNotEquals(failed, recognizer());
        // With no recognition service resolvable, the recognizer created by this tap is already
        // destroyed by the time the tap's idle ends.
        assertTrue(recognizer().isDestroyed());
        assertEquals(home.getString(R.string.home_voice_error), ShadowToast.getTextOfLatestToast());
        assertEquals("0", ConfigStore.get(HEAD_TAP));
    }

    @Test
    public void settingsPickTheLanguageAndTheOfflineRecognizer() throws InterruptedException {
        ConfigStore.put("Language Input", "Indonesia");
        // Posting the head event on the bus starts listening the same way a tap does, without
        // touch events.
        EventBus.getDefault().post(new UtilsEvent("liveSystem", "head"));
        assertEquals("id-ID", recognizer().getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // The default passed is true, so this assertion only holds if the intent carries the
        // offline extra set to false.
        assertFalse(recognizer().getLastRecognizerIntent().getBooleanExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, true));
        ConfigStore.put("Language Input", "Default-Devices");
        // With these two values, the test expects the device locale and a request to prefer
        // offline recognition.
        ConfigStore.put("Voice Recognizer", "8");
        EventBus.getDefault().post(new UtilsEvent("liveSystem", "head"));
        Intent listening = recognizer().getLastRecognizerIntent();
        // Locale.toString gives the underscore form, such as en_US, which differs from the tag
        // form id-ID used for Indonesia.
        assertEquals(Locale.getDefault().toString(), listening.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // The default passed is false, so this only holds if the offline extra is present and
        // true.
        assertTrue(listening.getBooleanExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, false));
        // offline, the final text is asked but the bubble keeps the last partial
        recognizer().triggerOnPartialResults(said("selamat"));
        recognizer().triggerOnResults(said("selamat pagi"));
        assertEquals(Arrays.asList("selamat"), bubbleTexts());
        assertEquals("selamat pagi", home.comment.getQuestion());
        // Waits for the reply so that the chat's thread does not outlive the test.
        answer(); // the chat's thread ends inside this test
    }

    @Test
    public void backgroundServiceAsksAfterTwoQuietSecondsAndListensAgainAfterTheAnswer() throws InterruptedException {
        // With this value, a tap starts the background recognizer held in recognizerBackground.
        ConfigStore.put("Background Services", "11");
        tapHead();
        assertNotNull(home.recognizerBackground);
        assertEquals("1", ConfigStore.get(HEAD_TAP));
        ShadowSpeechRecognizer first = recognizer();
        first.triggerOnPartialResults(said("what time"));
        idle(500);
        first.triggerOnPartialResults(said("what time is it"));
        first.triggerOnResults(said("what time is it"));
        assertEquals(Arrays.asList("what time is it"), bubbleTexts());
        // The last word and the final result arrived together, so 1900 ms of quiet is still under
        // the 2 s wait and nothing is asked yet.
        idle(1900);
        assertNotEquals("what time is it", home.comment.getQuestion());
        idle(200);
        assertEquals("what time is it", home.comment.getQuestion());
        // While the question is asked, the background recognizer is released and its shadow is
        // destroyed. A new recognizer appears only after the answer.
        assertNull(home.recognizerBackground);
        assertTrue(first.isDestroyed());
        assertTrue(answer().contains("time"));
        assertNotNull(home.recognizerBackground);
        assertNotEquals(first, recognizer());
        assertNotNull(recognizer().getLastRecognizerIntent());
    }

    @Test
    public void backgroundServiceAsksTwoSecondsAfterTheLastWordOfASlowQuestionAndOnlyOnce() throws InterruptedException {
        ConfigStore.put("Background Services", "11");
        tapHead();
        ShadowSpeechRecognizer first = recognizer();
        first.triggerOnPartialResults(said("what is"));
        idle(1000);
        first.triggerOnPartialResults(said("what is the"));
        // Here 1500 ms pass after "what is the", still under 2 s, so nothing is asked before the
        // later word.
        idle(1500);
        Thread.sleep(3000); // the bubble is rewritten for 3 s of the wall clock; this word comes later
        first.triggerOnPartialResults(said("what is the time in Paris"));
        // The quiet timer restarts at the newest word: no question at 1900 ms after it, then one
        // at 2100 ms.
        idle(1900);
        assertNotEquals("what is the time in Paris", home.comment.getQuestion());
        idle(200);
        assertEquals("what is the time in Paris", home.comment.getQuestion());
        // a late word within 3 s of the last shown one neither rewrites the asked bubble nor asks again
        first.triggerOnPartialResults(said("what is the time in Paris now"));
        // A full 2100 ms of quiet passes after the late word, yet the bubble keeps the asked text
        // and the question is not sent again.
        idle(2100);
        assertEquals(Arrays.asList("what is the time in Paris"), bubbleTexts());
        assertEquals("what is the time in Paris", home.comment.getQuestion());
        answer(); // the chat's thread ends inside this test
    }

    @Test
    public void backgroundServiceRestartsOnAShortResultAndAHeadTapStopsIt() {
        ConfigStore.put("Background Services", "11");
        tapHead();
        ShadowSpeechRecognizer first = recognizer();
        first.triggerOnPartialResults(said("hey"));
        // A one-word partial such as "hey" opens no bubble.
        assertEquals(0, bubbles.getChildCount());
        first.triggerOnResults(said("hey"));
        idle(10);
        // A final result as short as "hey" is not asked; the service destroys it and starts a new
        // recognizer that listens again.
        assertNotEquals(first, recognizer());
        assertNotNull(recognizer().getLastRecognizerIntent());
        recognizer().triggerOnRmsChanged(40f);
        assertEquals(1.5f, visualizer.getScaleX(), 0.01f);
        tapHead();
        // Stopping the background service shows its own toast text, different from the plain
        // "voice stopped".
        assertEquals("voice services stopped", ShadowToast.getTextOfLatestToast());
        assertEquals("0", ConfigStore.get(HEAD_TAP));
        assertNull(home.recognizerBackground);
        assertEquals(View.GONE, visualizer.getVisibility());
    }

    /** Taps the middle of the character's head, as a finger does. */
    private void tapHead() {
        // Scans the view on a 4-pixel grid, asking the model which points hit "head", and taps the
        // average of those points. It relies on the character being loaded so that at least one
        // point hits.
        LAppView view = home.live2DView;
        LAppModel model = HomeScreen.live2DManager().getModel(0);
        float x = 0, y = 0;
        int hits = 0;
        for (int py = 0; py < view.getHeight(); py += 4) {
            for (int px = 0; px < view.getWidth(); px += 4) {
                if (model.hitTest("head", view.toViewX(px), view.toViewY(py))) {
                    x += px;
                    y += py;
                    hits++;
                }
            }
        }
        long now = SystemClock.uptimeMillis();
        // Down and up are 50 ms apart at the same point, and the 400 ms idle lets the tap's posted
        // work run.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x / hits, y / hits, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x / hits, y / hits, 0));
        idle(400);
    }

    private static ShadowSpeechRecognizer recognizer() {
        // Always returns the most recently created recognizer. After a restart this is the new
        // one, while references kept in locals still point to the old one.
        return Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    private static Bundle said(String text) {
        // A results bundle with a single recognition candidate, the shape both the partial and
        // final callbacks read.
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(text)));
        return results;
    }

    private ArrayList<String> bubbleTexts() {
        ArrayList<String> texts = new ArrayList<>();
        for (int i = 0; i < bubbles.getChildCount(); i++) {
            texts.add(((TextView) bubbles.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /** Lets the chat (on its own thread) answer, and the answer type itself into the comment sheet. */
    private String answer() throws InterruptedException {
        TextView text = home.findViewById(R.id.comment_text);
        for (int i = 0; i < 500 && text.getText().length() == 0; i++) {
            Thread.sleep(10);
            idle(10);
        }
        idle(8000);
        return text.getText().toString();
    }

    private static void idle(long millis) {
        // Moves the main looper's clock forward and runs every task that falls due within that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
