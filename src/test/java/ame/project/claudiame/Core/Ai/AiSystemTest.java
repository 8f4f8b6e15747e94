/*
 * Puts questions through the home screen's question bar and checks the answer typed into the
 * comment sheet, the sounds played and how many requests reached a local stub chat-completions
 * server. Setup starts the stub, launches HomeScreen with its character, sets keys and queues
 * AsyncTask work instead of running it, so answer() alternates between draining that queue, giving
 * real threads time and advancing the main looper's fake clock. The controller pair written by
 * choose selects the service; in these tests only OpenAi 7 with PaLM2 8, plus a key longer than
 * ten characters, sends requests to the stub.
 */
package ame.project.claudiame.Core.Ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import ame.project.claudiame.Activity.HomeScreen;
import ame.project.claudiame.Launch;
import ame.project.claudiame.R;

import app.audio.AudioPlayer;
import chatstub.ChatCompletionsServer;
import config.ConfigStore;
import ttsserver.TtsServer;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Ask by keyboard: HomeScreen's question bar -> AiSystem -> OpenAI, Gemini or the default -> the comment sheet. */
@RunWith(RobolectricTestRunner.class)
public class AiSystemTest {
    /**
     * Collects the runnables the overridden AsyncTask executor receives until answer() drains and
     * runs them on the test thread.
     */
    private final Queue<Runnable> background = new ConcurrentLinkedQueue<>();
    /**
     * Every source the shadow MediaPlayer is asked about, in order, for comparison with sources
     * built by sound().
     */
    private final List<DataSource> played = new ArrayList<>();
    private final ChatCompletionsServer server = new ChatCompletionsServer();
    private HomeScreen home;

    @Before
    public void startApp() throws IOException {
        // a sound is told by its place in the packed assets
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        // Each source gets a 500 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
        // OpenAI's and TextToSpeech's AsyncTasks run when the test lets them
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        server.start();
        home = Launch.home();
        // GLSurfaceView draws nothing here: its renderer's callbacks load the character
        Launch.showCharacter(home);
        // TTS starts at 12; the TTS test stores 11 to turn speech on. Both keys are longer than
        // ten characters.
        ConfigStore.put("TTS", "12");
        ConfigStore.put("OpenAI-API", "sk-test-0123456789");
        ConfigStore.put("Palm2-API", "AIza-test-0123456789");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The same pair the settings rows write: tapping the OpenAI row stores OpenAi 7 and PaLM2 8.
     */
    private static void choose(String openAi, String palm2) {
        ConfigStore.put("OpenAi Controller", openAi);
        ConfigStore.put("PaLM2 Controller", palm2);
    }

    private String ask(String question) throws InterruptedException {
        ((EditText) home.findViewById(R.id.question)).setText(question);
        home.findViewById(R.id.keyboard).performClick();
        return answer();
    }

    /** The loading line plays, the service answers, the answer types out (50 ms a character). */
    private String answer() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        main.idle();
        // voice lines keep 3 s apart: the service is taken to answer later than that
        AudioPlayer.lastPlayTime = 0;
        // Up to 200 rounds while the AI system stays enabled: run queued tasks, sleep 10 ms of
        // real time for network threads, advance the fake clock 50 ms, which bounds the wait at 10
        // fake seconds.
        for (int i = 0; i < 200 && home.aiSystem.getEnable(); i++) {
            for (Runnable task; (task = background.poll()) != null; ) {
                task.run();
            }
            Thread.sleep(10);
            main.idleFor(Duration.ofMillis(50));
        }
        // Ten more fake seconds let typing finish: at 50 ms a character that covers answers up to
        // 200 characters.
        main.idleFor(Duration.ofSeconds(10));
        return ((TextView) home.findViewById(R.id.comment_text)).getText().toString();
    }

    private DataSource sound(String asset) throws IOException {
        // left open, as the app leaves its own: closing one fails on this JDK (java.io not opened)
        AssetFileDescriptor fd = home.getAssets().openFd("Sound/" + asset);
        // Built as the app builds its own sources, so with the transform above two sources for one
        // asset compare equal.
        return DataSource.toDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
    }

    @Test
    public void typedQuestionsAreAnsweredByTheChosenServiceInTheCommentSheet() throws Exception {
        // Pairs 8/7 and 8/8 are answered without the stub, and loading_animation reads "null" once
        // each answer is shown.
        choose("8", "7");
        assertTrue(ask("Tell me about volcanoes").contains("volcanoes"));
        assertEquals("null", ConfigStore.get("loading_animation"));
        choose("8", "8");
        assertTrue(ask("What is the weather in Paris?").contains("paris"));
        assertEquals("null", ConfigStore.get("loading_animation"));
        assertEquals(0, server.served());

        choose("7", "8");
        played.clear();
        assertTrue(ask("Which rivers cross Rome?").contains("rome"));
        assertEquals(1, server.served());
        // One stub answer plays one answer line and then one idle line, in that order.
        assertEquals(Arrays.asList(sound("Answer/Yes/yes24.wav"), sound("Idle/lazy/lazy1.wav")), played);
        assertEquals("null", ConfigStore.get("loading_animation"));
    }

    @Test
    public void openAiIsUsedOnlyWhenChosenAloneWithAKeyOfMoreThanTenCharacters() throws Exception {
        choose("7", "7");
        assertTrue(ask("Who painted the Mona Lisa?").contains("mona"));
        choose("7", "8");
        // "sk-0123456" has ten characters and is refused; "sk-01234567", with eleven, reaches the
        // stub.
        ConfigStore.put("OpenAI-API", "sk-0123456");
        assertTrue(ask("Who built the pyramids?").contains("pyramids"));
        assertEquals(0, server.served());
        ConfigStore.put("OpenAI-API", "sk-01234567");
        assertTrue(ask("Who wrote Hamlet?").contains("hamlet"));
        assertEquals(1, server.served());
    }

    @Test
    public void geminiChatIsSeededWithThePersonaOrTheInstalledModsChat() throws Exception {
        choose("8", "7");
        assertTrue(ask("who are you ?").contains("android assistant"));

        File assets = new File(home.getExternalFilesDir(null), "Assets");
        assets.mkdirs();
        // The mod manifest names the chat file in its "palm2" entry; the settings key set below
        // points at the manifest.
        try (FileWriter w = new FileWriter(new File(assets, "mod.json"))) {
            w.write("{\"palm2\": \"chat.json\"}");
        }
        try (FileWriter w = new FileWriter(new File(assets, "chat.json"))) {
            w.write("{\"history\": [{\"user\": \"what is your favourite food\", \"model\": \"Rainbow noodles, obviously.\"}],"
                    + " \"generationConfig\": {\"maxOutputTokens\": 4}}");
        }
        ConfigStore.put("4D6F64656C", "mod.json");
        // The seeded history's reply comes back word for word, and maxOutputTokens 4 limits the
        // next answer to four words.
        assertEquals("Rainbow noodles, obviously.", ask("What is your favourite food?"));
        assertEquals(4, ask("who are you ?").split(" ").length);
    }

    @Test
    public void aFailedRequestPlaysTheErrorLineAndRestartResendsUntilTheSheetIsClosed() throws Exception {
        // With no question asked yet, restart leaves the AI system disabled.
        home.findViewById(R.id.comment_restart).performClick();
        assertFalse(home.aiSystem.getEnable());

        choose("7", "8");
        // The stub answers the next request with status 500; served() stays at zero, so failed
        // requests are not counted.
        server.failNext(500);
        played.clear();
        assertEquals("Sorry, something went wrong.", ask("Is it cold in Oslo?"));
        assertTrue(played.contains(sound("Answer/Error/error1.wav")));
        assertEquals(0, server.served());

        // Restart resends the last question, which now succeeds.
        home.findViewById(R.id.comment_restart).performClick();
        assertTrue(answer().contains("oslo"));
        assertEquals(1, server.served());

        // Once the comment sheet is collapsed, restart sends nothing.
        BottomSheetBehavior.from(home.findViewById(R.id.comment_sheet)).setState(BottomSheetBehavior.STATE_COLLAPSED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.findViewById(R.id.comment_restart).performClick();
        answer();
        assertEquals(1, server.served());
    }

    @Test
    public void aRefusedGeminiRequestTellsTheListenerItsCauseAtOnce() throws Exception {
        List<String> heard = new CopyOnWriteArrayList<>();
        // One local class listens to both the chat and the translation, appending each completion
        // or error to the thread-safe list.
        class Heard implements MarkerListener, TranslateJP.TranslateJS {
            public void onRequestStarted(long startTime) { }
            public void onRequestCompleted(String response) { heard.add(response); }
            public void onRequestError(String error) { heard.add(error); }
        }
        // no key set: the service refuses the chat and the translation
        GoogleAi gemini = new GoogleAi(home);
        gemini.setListener(new Heard());
        gemini.onConnection("Hello");
        TranslateJP translate = new TranslateJP(home);
        translate.setListener(new Heard());
        translate.onConnection("Hello");
        TextToSpeechTest.await(() -> heard.size() == 2);
        // A further fake minute lets any delayed callback run; the list must still hold exactly
        // the two refusals.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        String refused = "java.lang.IllegalArgumentException: API key not valid. Please pass a valid API key.";
        assertEquals(Arrays.asList(refused, refused), heard);
    }

    @Test
    public void withoutANetworkEitherServiceEndsInTheErrorLine() throws Exception {
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        choose("7", "8");
        assertEquals("Sorry, something went wrong.", ask("Is it cold in Oslo?"));
        assertEquals("no internet connection", ShadowToast.getTextOfLatestToast());
        ((TextView) home.findViewById(R.id.comment_text)).setText("");
        choose("8", "8");
        assertEquals("Sorry, something went wrong.", ask("Is it cold in Oslo?"));
        assertEquals(0, server.served());
    }

    @Test
    public void withTtsOnTheAnswerIsRenderedInJapaneseForTheSpeech() throws Exception {
        TtsServer tts = new TtsServer();
        tts.start();
        // The TTS client finds its server through this property; the finally block clears it and
        // stops the server.
        System.setProperty("tts.url", tts.url());
        try {
            ConfigStore.put("TTS", "11");
            File wav = new File(home.getExternalFilesDir(null), "TTS/audio.wav");
            choose("7", "8");
            assertTrue(ask("Tell me about mountains").contains("mountains"));
            // With speech on, one question makes two stub requests, the answer and the text for
            // the speech; with the 8/8 pair the count stays at two.
            assertEquals(2, server.served());
            // the speech is made from Japanese text only: more than the lead-in silence means it got some
            assertTrue(wav.length() > TtsServer.wav("").length);
            // Deleting the file first makes the next length check prove a new WAV was written.
            assertTrue(wav.delete());
            choose("8", "8");
            assertTrue(ask("Tell me about rivers").contains("rivers"));
            assertEquals(2, server.served());
            assertTrue(wav.length() > TtsServer.wav("").length);
        } finally {
            System.clearProperty("tts.url");
            tts.stop();
        }
    }
}
