/*
 * Checks the text-to-speech path: a local stub TTS server, found through the tts.url property,
 * turns text into TTS/audio.wav, which the shared player plays while the character's mouth moves.
 * The shadow MediaPlayer takes each clip's length from that file's size, so mouth-letter counts
 * can be checked against the duration. await polls in real time while idling the main looper,
 * because requests run on other threads and post their callbacks back.
 */
package ame.project.claudiame.Core.Ai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import ame.project.claudiame.Activity.HomeScreen;
import ame.project.claudiame.Launch;
import ame.project.claudiame.R;

import app.audio.AudioPlayer;
import app.audio.SoundPlayerTest;
import app.live2d.support.AudioSessionHolder;

import assets.AssetPathHelper;

import config.ConfigStore;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import live2d.LAppModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import ttsserver.TtsServer;

@RunWith(RobolectricTestRunner.class)
public class TextToSpeechTest {
    private final TtsServer server = new TtsServer();
    /**
     * Listener messages prefixed "finish " or "error "; a copy-on-write list because await reads
     * it while callbacks add to it.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server.start();
        System.setProperty("tts.url", server.url());
        // the player knows the length of TTS/audio.wav (16-bit mono 44.1 kHz); other sounds are the 350 ms placeholders
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            File wav = ttsWav(RuntimeEnvironment.getApplication());
            // Length minus the 44-byte header over 88200 bytes a second (44100 two-byte samples),
            // so 44 + 88200 bytes gives 1000 ms; while audio.wav exists its size is used whatever
            // the source.
            return new ShadowMediaPlayer.MediaInfo(wav.exists() ? (int) ((wav.length() - 44) * 1000 / 88200) : 350, 0);
        });
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("tts.url");
    }

    static File ttsWav(Context context) {
        return new File(context.getExternalFilesDir(null), "TTS/audio.wav");
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 polls 20 ms apart, about 10 s of real time, idling the main looper each
        // time; the final assertion fails if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    TextToSpeech.TextToSpeechListener listener() {
        return new TextToSpeech.TextToSpeechListener() {
            public void onFinish(String message) { heard.add("finish " + message); }
            public void onError(String error) { heard.add("error " + error); }
            public void onStatusEvent(String event) { }
            public void onSpeechGenerated(String message) { }
        };
    }

    @Test
    public void withTtsOnTheAnswerIsPlayedFromTtsAudioWavWithTheMouthMoving() throws Exception {
        HomeScreen home = Launch.home();
        LAppModel model = Launch.showCharacter(home);
        ConfigStore.put("TTS", "11");
        ((EditText) home.findViewById(R.id.question)).setText("What is your name?");
        home.findViewById(R.id.keyboard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Kept so the wait below ends once the shared player holds a different player than the
        // loading sound's.
        Object loadingSound = AudioSessionHolder.getSharedPlayer().player;
        AudioPlayer.lastPlayTime = 0; // the loading sound is over 3 s old when the answer comes

        await(() -> AudioSessionHolder.getSharedPlayer().player != loadingSound);
        AudioPlayer shared = AudioSessionHolder.getSharedPlayer();
        assertTrue(shared.isPlaying);
        assertTrue(ttsWav(home).length() > 44);
        String mouth = AssetPathHelper.audioTexts.get("audio.wav");
        // one mouth letter for each 0.2 s slot of the clip
        assertEquals((int) Math.ceil(shared.player.getDuration() / 1000.0 / 0.2), mouth.length());
        assertTrue(model.lipSyncActive);
        assertTrue(SoundPlayerTest.mouthValues(home.live2DView.manager, model).size() > 2);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        String answer = ((TextView) home.findViewById(R.id.comment_text)).getText().toString();
        assertTrue(answer, answer.toLowerCase().contains("name"));
    }

    @Test
    public void onlyTheJapanesePartIsSpokenAndTheFinishCarriesTheShownText() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TextToSpeech tts = new TextToSpeech(context);
        tts.setListener(listener());
        // The first argument is the shown text, the second the text to speak; only the Japanese
        // characters of the second, without spaces or punctuation, reach the server.
        tts.execute("Hello, world!", "Hello こんにちは, world 世界!");
        await(() -> !heard.isEmpty());

        assertEquals("[finish Hello, world!]", heard.toString());
        assertArrayEquals(TtsServer.wav("こんにちは世界"), Files.readAllBytes(ttsWav(context).toPath()));
        // 1.04 s of speech: six 0.2 s slots, one mouth letter each
        assertEquals(6, AssetPathHelper.audioTexts.get("audio.wav").length());
    }

    @Test
    public void onlyWordsNearASighWordAreLeftOutOfTheTextToRender() {
        // "*sigh*" is dropped while "Signals", which starts with the same letters as "sigh", is
        // kept.
        assertEquals("Signals travel fast", OpenAI.removeSimilarWords("*sigh* Signals travel fast", new String[]{"*sigh*", "sigh"}, 2));
    }

    @Test
    public void aServerErrorOrNoServerReachesOnError() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TextToSpeech tts = new TextToSpeech(context);
        tts.setListener(listener());
        server.setErrorStatus(500);
        tts.execute("Hi", "こんにちは");
        await(() -> heard.contains("error API request failed."));
        assertEquals("[error API request failed.]", heard.toString());
        // A failed request leaves no audio.wav behind.
        assertFalse(ttsWav(context).exists());

        heard.clear();
        // With the server stopped the connection itself fails, and onError gets the same message.
        server.stop();
        tts.execute("Hi", "こんにちは");
        await(() -> !heard.isEmpty());
        assertEquals("[error API request failed.]", heard.toString());
    }
}
