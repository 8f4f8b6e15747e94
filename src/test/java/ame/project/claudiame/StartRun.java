/*
 * Walks the app under Robolectric the way a user would, printing "[start]" lines and saving a
 * numbered PNG of each screen instead of asserting. start() first builds the host: local TTS and
 * chat servers, media lengths taken from the TTS file, a recognition service, Wi-Fi, and a mod
 * file. It then goes from the splash to HomeScreen and draws the character through a GL10 proxy
 * that records its calls. From there it runs through taps, the settings and bot sheets, questions
 * by keyboard, TTS and voice, HomeScreen's handlers, the update flow and a countdown. Each step
 * depends on the state the steps before it leave behind.
 */
package ame.project.claudiame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import ame.project.claudiame.Activity.HomeScreen;
import ame.project.claudiame.Activity.SettingsSheetTest;
import ame.project.claudiame.Core.Root.TimeOfDay;

import app.audio.AudioPlayer;
import app.audio.UpdateListener;
import app.live2d.support.AudioSessionHolder;
import app.timer.CountdownController;
import app.timer.TimerListener;

import chatstub.ChatCompletionsServer;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;

import config.ConfigStore;
import live2d.LAppModel;
import live2d.LAppView;
import pairs.UtilsEvent;
import ttsserver.TtsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.microedition.khronos.opengles.GL10;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

/**
 * The start run (not part of the test suite): launches the app from its launcher activity on
 * Robolectric, as a device with GL ES 2.0, and walks the jobs as a user does, printing what each
 * step shows and saving a PNG of the screens under target/. Run it with
 * mvn -B test -Dtest=StartRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {
    /**
     * Counts saved screens. It is incremented before formatting, so the first PNG is numbered 01,
     * and being static it keeps counting across both tests in one run.
     */
    static int shots;
    /**
     * Names of every GL10 call made through the proxy, in order. Steps clear it and then count
     * entries with Collections.frequency; its size also supplies texture ids.
     */
    static final List<String> gl = new ArrayList<>();

    static void print(String line) {
        System.out.println("[start] " + line);
    }

    static void step(String what, Activity front) throws Exception {
        print(what + ": in front " + front.getClass().getSimpleName());
        View root = front.getWindow().getDecorView();
        // Math.max(1, …) keeps createBitmap from getting a zero width or height when the decor
        // view has not been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Each run of non-alphanumeric characters becomes one dash, so "after 3 s" saved as the
        // second shot becomes start-02-after-3-s.png.
        File png = new File(String.format("target/start-%02d-%s.png", ++shots, what.replaceAll("[^A-Za-z0-9]+", "-")));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        print("saved " + png.getPath());
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits (real time, as the chat services answer on their own threads) until the comment changes. */
    static String answer(HomeScreen home, String before) throws InterruptedException {
        TextView comment = home.findViewById(R.id.comment_text);
        for (int i = 0; i < 500 && before.equals(comment.getText().toString()); i++) {
            Thread.sleep(10);
            idle(10);
        }
        idle(8000);
        return comment.getText().toString();
    }

    static String ask(HomeScreen home, String question) throws InterruptedException {
        // The comment is read before the click, so that answer() can tell the new reply from the
        // text already shown.
        String before = ((TextView) home.findViewById(R.id.comment_text)).getText().toString();
        ((EditText) home.findViewById(R.id.question)).setText(question);
        home.findViewById(R.id.keyboard).performClick();
        return answer(home, before);
    }

    static void frames(LAppView view, GL10 gl10, int count) {
        // Each frame is followed by 33 ms of looper time, about 30 frames a second, so animations
        // and posted work move forward with the drawing.
        for (int i = 0; i < count; i++) {
            view.renderer.onDrawFrame(gl10);
            idle(33);
        }
    }

    /** A finger's tap on the middle of a mesh of the character, in the view's pixels. */
    static void tapMesh(LAppView view, String mesh) {
        // Takes the midpoint of the mesh's first and third transformed points (x at indexes 0 and
        // 4, y at 1 and 5). It maps that midpoint through the model and view matrices, then undoes
        // the projection's scale and offset to get touch coordinates.
        LAppModel model = view.manager.getModel(0);
        float[] p = model.modelData.getTransformedPoints(mesh);
        float x = view.viewMatrix.transformX(model.modelMatrix.transformX((p[0] + p[4]) / 2));
        float y = view.viewMatrix.transformY(model.modelMatrix.transformY((p[1] + p[5]) / 2));
        x = (x - view.projection.values[12]) / view.projection.values[0];
        y = (y - view.projection.values[13]) / view.projection.values[5];
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(400);
    }

    static Set<Float> mouthValues(LAppView view, LAppModel model) throws InterruptedException {
        // Samples the mouth's open value every 2 ms while the voice thread runs, and returns the
        // distinct values seen. The set is empty when no thread exists or it has already ended.
        Set<Float> seen = new HashSet<>();
        Thread lipSync = view.manager.voiceThread;
        while (lipSync != null && lipSync.isAlive()) {
            seen.add(model.lipSyncOpen);
            Thread.sleep(2);
        }
        return seen;
    }

    /** The recognizer hears text: a partial result first, then the final one. */
    static void say(String partial, String text) {
        // The partial is delivered before the final result, the order a real recognizer uses.
        ShadowSpeechRecognizer recognizer = Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        for (String words : new String[]{partial, text}) {
            Bundle results = new Bundle();
            results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words)));
            if (words == partial) {
                recognizer.triggerOnPartialResults(results);
            } else {
                recognizer.triggerOnResults(results);
            }
        }
    }

    static String names(RecyclerView list, int textId) {
        // A RecyclerView's children are only the rows currently laid out, so this lists just the
        // visible names, separated by spaces.
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(((TextView) list.getChildAt(i).findViewById(textId)).getText()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // --- the host: the TTS and chat-completions stand-ins on 127.0.0.1; a media player that knows each
        // sound's length; a speech recognition service; Wi-Fi; a mod installed as its files under Assets
        TtsServer tts = new TtsServer();
        // The server's address is set as the tts.url system property before the app is launched.
        tts.start();
        System.setProperty("tts.url", tts.url());
        ChatCompletionsServer chat = new ChatCompletionsServer();
        print("OpenAI stand-in at " + chat.start() + ", TTS stand-in at " + tts.url());
        File ttsWav = new File(app.getExternalFilesDir(null), "TTS/audio.wav");
        int[] sounds = {0};
        // Every media prepare bumps sounds[0], which later shows whether a sound played. Durations
        // come from the TTS file's size: a file of 88,244 bytes gives (88244 − 44) × 1000 / 88200
        // = 1000 ms. Without the file, every sound lasts 350 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds[0]++;
            return new ShadowMediaPlayer.MediaInfo(ttsWav.exists() ? (int) ((ttsWav.length() - 44) * 1000 / 88200) : 350, 0);
        });
        // The same resolvable recognition service that Launch.home registers, so that voice input
        // can start.
        ResolveInfo recognition = new ResolveInfo();
        recognition.serviceInfo = new ServiceInfo();
        recognition.serviceInfo.packageName = "recognizer";
        recognition.serviceInfo.name = "recognizer.Service";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), recognition);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // Marks the active network as Wi-Fi.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        File modFolder = new File(app.getExternalFilesDir(null), "Assets");
        // Creates the Assets folder and writes a model setting file in it, so a mod already
        // appears as installed.
        modFolder.mkdirs();
        try (FileWriter out = new FileWriter(new File(modFolder, "hiyori.model.json"))) {
            out.write("{\"type\":\"Live2D Model Setting\",\"name\":\"Hiyori\",\"image\":\"hiyori.png\"}");
        }

        // --- the start
        Launch.glEs(0x20000);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        step("launch", splash);
        // The splash's 3 s hold must pass before it starts the next activity.
        idle(3000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        print("after 3 s the splash starts " + next.getComponent().getShortClassName() + (splash.isFinishing() ? " and finishes" : ""));
        ActivityController<HomeScreen> screen = Robolectric.buildActivity(HomeScreen.class, next).setup();
        HomeScreen home = screen.get();
        step("after 3 s", home);
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        print("permission request " + asked.requestCode + " " + Arrays.toString(asked.requestedPermissions));
        // Grant results of 0, the platform's PERMISSION_GRANTED, for the three requested
        // permissions.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0, 0});
        print("the user allows all three: permissionsGranted=" + home.permissionsGranted);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppUpdateChecker")) {
            print("update check at start: " + item.msg);
        }

        // --- the character, drawn by the renderer's callbacks with a GL10 that records its calls
        LAppView view = home.live2DView;
        // The proxy records each call's name and answers glGenTextures with the list size, which
        // is at least 1, so texture ids are never 0. Every other call returns 0, false or null
        // according to its return type.
        GL10 gl10 = (GL10) Proxy.newProxyInstance(StartRun.class.getClassLoader(), new Class<?>[]{GL10.class}, (p, m, a) -> {
            gl.add(m.getName());
            if (m.getName().equals("glGenTextures")) ((int[]) a[1])[(int) a[2]] = gl.size();
            return m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? false : null;
        });
        // Creating the surface loads the background textures, which are counted as glTexImage2D
        // calls before the list is cleared.
        view.renderer.onSurfaceCreated(gl10, null);
        view.renderer.onSurfaceChanged(gl10, view.getWidth(), view.getHeight());
        print("character: view " + view.getWidth() + "x" + view.getHeight() + " behind the home views "
                + (((android.view.ViewGroup) view.getParent()).getChildAt(0) == view) + ", background pictures loaded "
                + Collections.frequency(gl, "glTexImage2D"));
        gl.clear();
        // One frame loads the model. Its greeting starts the voice thread right away, so the mouth
        // values are sampled at once.
        frames(view, gl10, 1);
        print("first frame loads the model: textures " + Collections.frequency(gl, "glTexImage2D")
                + "; the greeting's mouth values " + mouthValues(view, view.manager.getModel(0)));
        frames(view, gl10, 10);
        // Frames 2 to 11 run first and the list is cleared afterwards, so the counts printed below
        // come from frame 12 alone.
        gl.clear();
        frames(view, gl10, 1);
        LAppModel model = view.manager.getModel(0);
        print("frame 12: model " + ((app.json.JsonValue) model.tag.host).getField("name").format("") + " visible " + model.visible
                + " opacity " + model.alpha + "; drawn: background quads " + Collections.frequency(gl, "glDrawElements")
                + ", model meshes " + Collections.frequency(gl, "glDrawArrays"));
        TextView comment = home.findViewById(R.id.comment_text);
        idle(1000); // the greeting types itself
        print("welcome (" + TimeOfDay.logTimeOfDay() + "): comment says \"" + comment.getText() + "\"");
        step("welcome", home);

        // --- taps on the character
        Thread.sleep(3100); // a voice line plays at most once in 3 s
        // The first head tap starts the voice recognizer and sets the listening flag.
        tapMesh(view, "D_REF.HEAD");
        print("tap head: HeadTap " + ConfigStore.get("48656164546170") + ", voice recognizer " + (home.voiceRecognizer != null)
                + ", motion priority " + model.motionManager.currentPriority);
        frames(view, gl10, 60);
        // Sixty frames later, a second head tap stops listening, which the toast and the flag
        // show.
        tapMesh(view, "D_REF.HEAD");
        print("tap head again: toast \"" + ShadowToast.getTextOfLatestToast() + "\", HeadTap " + ConfigStore.get("48656164546170"));
        frames(view, gl10, 60);
        AudioPlayer shared = AudioSessionHolder.getSharedPlayer();
        // A body tap starts a motion and a sound on the shared player, whose mouth values are
        // sampled while it plays.
        tapMesh(view, "D_REF.BODY");
        print("tap body: motion priority " + model.motionManager.currentPriority + ", playing " + shared.isPlaying
                + ", mouth values " + mouthValues(view, model));
        frames(view, gl10, 90);
        print("tap body: comment \"" + comment.getText() + "\"");
        step("tap on the body", home);

        // --- the settings sheet, the background picture, a mod ZIP
        home.findViewById(R.id.about).performClick();
        idle(500);
        step("settings sheet open", home);
        home.findViewById(R.id.background).performClick();
        idle(500);
        // The background button starts an activity for a result; the picked picture is then
        // delivered through that request.
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        Bitmap picture = Bitmap.createBitmap(30, 10, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri pictureUri = Uri.parse("content://media/picture.png");
        // A 30×10 PNG is registered at the content URI, so that the result's data can be opened as
        // that picture.
        shadowOf(home.getContentResolver()).registerInputStream(pictureUri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(pictureUri));
        idle(500);
        // The surface is created again so that the renderer reloads its textures and reads the
        // picked picture.
        view.renderer.onSurfaceCreated(gl10, null);
        print("background picked (request " + pick.requestCode + "): " + picture.getWidth() + "x" + picture.getHeight() + " picture, the renderer reads "
                + (picker.ImagePicker.openImageStream() != null ? "it" : "nothing"));
        step("background picked", home);
        // Each tab click moves the settings pager, and its page index is printed.
        for (int tab : new int[]{R.id.ai, R.id.mod, R.id.tts, R.id.voice, R.id.theme}) {
            home.findViewById(tab).performClick();
            idle(500);
            print("tab " + home.getResources().getResourceEntryName(tab) + " -> page "
                    + ((ViewPager2) home.findViewById(R.id.setting_pager)).getCurrentItem());
        }
        home.findViewById(R.id.ai).performClick();
        idle(500);
        ((ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("key", "sk-start-run-key"));
        // The key is placed on the clipboard first, and the long press pastes it; the print shows
        // both the stored and the shown value.
        home.findViewById(R.id.OpenAI).performLongClick();
        idle(500);
        print("OpenAI key pasted: stored " + ConfigStore.get("OpenAI-API") + ", shown " + ((TextView) home.findViewById(R.id.openai_key)).getText());
        home.findViewById(R.id.voice).performClick();
        idle(500);
        home.findViewById(R.id.language_input).performClick();
        idle(500);
        print("language input -> " + ((TextView) home.findViewById(R.id.language_input_status)).getText());
        // Two more clicks move the language setting two steps further, to show how it cycles.
        home.findViewById(R.id.language_input).performClick();
        home.findViewById(R.id.language_input).performClick();
        idle(500);
        print("language input, twice more -> " + ((TextView) home.findViewById(R.id.language_input_status)).getText());
        home.findViewById(R.id.mod).performClick();
        idle(500);
        home.findViewById(R.id.pick_zip).performClick();
        idle(500);
        // A new pick request is taken from the ZIP button; the earlier background request is no
        // longer used.
        pick = shadowOf(home).getNextStartedActivityForResult();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // The archive holds a model setting file and its 24×16 icon, the icon path matching the
        // "image" field.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("zeta.json"));
            out.write(("{\"type\":\"Live2D Model Setting\",\"name\":\"Zeta\",\"image\":\"zeta/icon.png\",\"model\":\"zeta/model.moc\","
                    + "\"expressions_icon\":[{\"name\":\"smile\",\"file\":\"zeta/smile.png\"}]}").getBytes());
            out.putNextEntry(new ZipEntry("zeta/icon.png"));
            ByteArrayOutputStream icon = new ByteArrayOutputStream();
            Bitmap iconBitmap = Bitmap.createBitmap(24, 16, Bitmap.Config.ARGB_8888);
            iconBitmap.eraseColor(0xFF33AA66);
            iconBitmap.compress(Bitmap.CompressFormat.PNG, 100, icon);
            out.write(icon.toByteArray());
        }
        Uri zipUri = Uri.parse("content://documents/zeta.zip");
        // Registers the documents provider under the "documents" authority that the ZIP's URI
        // uses.
        Robolectric.setupContentProvider(SettingsSheetTest.Documents.class, "documents");
        shadowOf(home.getContentResolver()).registerInputStream(zipUri, new ByteArrayInputStream(zip.toByteArray()));
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(zipUri));
        print("ZIP picked: the mod page shows \"" + ((TextView) home.findViewById(R.id.mod_file_name)).getText() + "\"");
        // A long press on the ZIP button shows a toast, and the Assets listing is printed after
        // it.
        home.findViewById(R.id.pick_zip).performLongClick();
        idle(500);
        print("ZIP (request " + pick.requestCode + ") long press: " + ShadowToast.getTextOfLatestToast()
                + ", Assets holds " + Arrays.toString(modFolder.list()));
        home.findViewById(R.id.about).performClick();
        idle(500);

        // --- the bot sheet, the purchase check, the store
        home.findViewById(R.id.bot).performClick();
        ViewPager2 botPager = home.findViewById(R.id.bot_pager);
        botPager.setCurrentItem(1);
        idle(500);
        RecyclerView models = home.findViewById(R.id.model_list);
        print("bot sheet, model page: " + names(models, R.id.model_name));
        for (int i = 0; i < models.getChildCount(); i++) {
            // The icon sizes show whether each row shows its real picture or the 32×32
            // placeholder.
            android.graphics.drawable.Drawable icon = ((android.widget.ImageView) models.getChildAt(i).findViewById(R.id.model_image)).getDrawable();
            print("model page icon of " + ((TextView) models.getChildAt(i).findViewById(R.id.model_name)).getText() + ": "
                    + icon.getIntrinsicWidth() + "x" + icon.getIntrinsicHeight() + " (the placeholder is 32x32)");
        }
        step("bot sheet, model page", home);
        // Clearing the log keeps only the BillingClient lines written after the model tap.
        ShadowLog.clear();
        for (int i = 0; i < models.getChildCount(); i++) {
            if ("Hiyori".contentEquals(((TextView) models.getChildAt(i).findViewById(R.id.model_name)).getText())) {
                models.getChildAt(i).performClick();
            }
        }
        idle(500);
        print("tap on the mod Hiyori: toast \"" + ShadowToast.getTextOfLatestToast() + "\", model setting " + ConfigStore.get("4D6F64656C"));
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BillingClient")) {
            print("the store event after the tap: BillingClient " + item.msg);
        }
        botPager.setCurrentItem(0);
        idle(500);
        RecyclerView expressions = home.findViewById(R.id.expression_list);
        print("bot sheet, expression page: " + names(expressions, R.id.expression_name));
        // Row 1 of the expression list is tapped, and the stored expression and whether the model
        // is playing one are printed.
        expressions.getChildAt(1).performClick();
        idle(500);
        print("tap on happy: stored expression " + ConfigStore.get("expression")
                + ", the model's expression " + (model.expressionManager.isFinished() ? "unchanged" : "playing"));
        step("bot sheet, expression page", home);
        home.findViewById(R.id.bot).performClick();
        idle(500);
        // The log is cleared again so that only the store button's BillingClient lines are
        // printed.
        ShadowLog.clear();
        home.findViewById(R.id.store).performClick();
        idle(500);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BillingClient")) {
            print("store button: BillingClient " + item.msg);
        }
        print("after the store flow: model setting " + ConfigStore.get("4D6F64656C") + ", purchase token "
                + PreferenceManager.getDefaultSharedPreferences(home).getString("purchaseToken", null));

        // --- ask by keyboard, through the built-in default, OpenAI and Gemini
        ConfigStore.put("Palm2-API", "AIza-start-run-0123456789");
        // Each row holds a label, then the values put under "OpenAi Controller" and "PaLM2
        // Controller"; each service answers the two questions in the matching row of the array
        // below.
        String[][] services = {{"built-in default", "8", "8"}, {"OpenAI", "7", "8"}, {"Gemini", "8", "7"}};
        String[][] questions = {{"What is the weather in Paris?", "Who painted the Mona Lisa?"},
                {"Which rivers cross Rome?", "How tall is Mount Everest?"}, {"Tell me about volcanoes", "who are you ?"}};
        for (int s = 0; s < services.length; s++) {
            ConfigStore.put("OpenAi Controller", services[s][1]);
            ConfigStore.put("PaLM2 Controller", services[s][2]);
            for (String question : questions[s]) {
                print("ask " + services[s][0] + ": \"" + question + "\" -> comment \"" + ask(home, question)
                        + "\" (OpenAI stand-in served " + chat.served() + ")");
            }
        }
        step("answer in the comment sheet", home);
        ConfigStore.put("OpenAi Controller", "7");
        ConfigStore.put("PaLM2 Controller", "8");
        // The next chat request fails with status 500. The real 3.1 s wait spaces sounds apart,
        // and zeroing the counter lets the print show whether an error sound played.
        chat.failNext(500);
        Thread.sleep(3100);
        sounds[0] = 0;
        print("ask OpenAI, the server answers 500: comment \"" + ask(home, "Is it cold in Oslo?") + "\", error line played "
                + (sounds[0] > 0) + ", loading " + ConfigStore.get("loading_animation"));
        // The restart button sends the stored question again, and its answer is awaited against
        // the current comment.
        home.findViewById(R.id.comment_restart).performClick();
        print("restart resends \"" + home.comment.getQuestion() + "\": comment \"" + answer(home, comment.getText().toString()) + "\"");

        // --- with TTS on, the answer is spoken from TTS/audio.wav with the mouth moving
        ConfigStore.put("TTS", "11");
        // A real 3.1 s wait first spaces this sound from the last one.
        Thread.sleep(3100);
        ((EditText) home.findViewById(R.id.question)).setText("What is your name?");
        home.findViewById(R.id.keyboard).performClick();
        idle(10);
        Object loading = shared.player;
        Thread.sleep(3100); // the server answers after the loading sound's 3 s
        // Waits until the shared player holds an object other than the loading one, meaning the
        // spoken answer is loaded. It polls up to 500 rounds of 20 ms sleep plus 10 ms idle.
        for (int i = 0; i < 500 && shared.player == loading; i++) {
            Thread.sleep(20);
            idle(10);
        }
        print("TTS/audio.wav " + ttsWav.length() + " bytes, " + shared.player.getDuration() + " ms, playing " + shared.isPlaying
                + ", mouth text '" + assets.AssetPathHelper.audioTexts.get("audio.wav") + "'");
        print("mouth values while it plays " + mouthValues(view, model));
        idle(8000);
        print("spoken answer: comment \"" + comment.getText() + "\"");
        step("spoken answer", home);
        // TTS is switched back before the voice part, so those answers are only typed.
        ConfigStore.put("TTS", "12");

        // --- ask by voice: a head tap, two phrases through the recognizer shadow
        LinearLayout bubbles = home.findViewById(R.id.voice_messages);
        String[][] phrases = {{"what is", "what is the weather like"}, {"tell me", "tell me a short story"}};
        // Each round taps the head, says a partial and then a final phrase, and prints the bubble
        // and the answer.
        for (int n = 0; n < phrases.length; n++) {
            frames(view, gl10, 60);
            tapMesh(view, "D_REF.HEAD");
            // The newest recognizer is the one this tap created, and its intent shows the language
            // it listens in.
            Intent listening = ((ShadowSpeechRecognizer) Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer())).getLastRecognizerIntent();
            print("head tap: HeadTap " + ConfigStore.get("48656164546170") + ", listening in "
                    + listening.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
            String before = comment.getText().toString();
            say(phrases[n][0], phrases[n][1]);
            print("said \"" + phrases[n][1] + "\": bubble \"" + ((TextView) bubbles.getChildAt(bubbles.getChildCount() - 1)).getText() + "\"");
            print("question \"" + home.comment.getQuestion() + "\" -> answer in the comment sheet: \"" + answer(home, before) + "\"");
            // Bubbles that are still fading out are dropped, so the screenshot shows only bubbles
            // that remain.
            bubbles.clearDisappearingChildren();
            step("voice question " + (n + 1), home);
        }

        // --- HomeScreen's handlers
        home.findViewById(R.id.matrix).performClick();
        idle(100);
        print("Frame tapped: scale control " + (home.findViewById(R.id.scale).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        step("frame", home);
        EditText question = home.findViewById(R.id.question);
        // With the field empty, the keyboard button puts focus on the question field, which the
        // print shows.
        home.findViewById(R.id.keyboard).performClick();
        print("Ask with an empty field: focus " + question.hasFocus());
        question.setText("what is the weather");
        // Records when the question was asked, so the wait below can aim at a fixed 60.1 s after
        // it.
        long askedAt = SystemClock.uptimeMillis();
        home.findViewById(R.id.keyboard).performClick();
        idle(100);
        print("Ask: field cleared \"" + question.getText() + "\", scale control "
                + (home.findViewById(R.id.scale).getVisibility() == View.VISIBLE ? "shown" : "hidden again")
                + ", loading_animation=" + ConfigStore.get("loading_animation"));
        answer(home, comment.getText().toString());
        // The loading state is forced back on so that the 60 s timeout has something to reset.
        ConfigStore.put("loading_animation", "loading"); // as if no answer had ended the loading state
        // Idles exactly up to 60,100 ms after the ask. For example, if 9000 ms have passed, it
        // idles 51,100 ms more.
        idle(askedAt + 60100 - SystemClock.uptimeMillis());
        print("60 s after the ask (loading timeout): loading_animation=" + ConfigStore.get("loading_animation"));
        // An ERROR event on the bus shows a toast, as a failing recognizer's post would.
        EventBus.getDefault().post(new UtilsEvent("ERROR", "null"));
        idle(100);
        print("a recognizer posts ERROR: toast \"" + ShadowToast.getTextOfLatestToast() + "\"");

        // --- the update check with Play app-update's own fake manager reporting a flexible update
        FakeAppUpdateManager fake = new FakeAppUpdateManager(home);
        fake.setUpdateAvailable(2, AppUpdateType.FLEXIBLE);
        // Swapping in the fake manager and registering again makes the checker see a flexible
        // update and start its flow.
        home.updateChecker.manager = fake;
        home.updateChecker.registerListener();
        idle(100);
        print("update available: flexible flow started " + fake.isConfirmationDialogVisible());
        // Acceptance, download start and download completion are driven in order, after which a
        // snackbar offers installing.
        fake.userAcceptsUpdate();
        fake.downloadStarts();
        fake.downloadCompletes();
        idle(100);
        print("downloaded: snackbar \"" + ((TextView) home.findViewById(R.id.snackbar_text)).getText() + "\"");
        step("update downloaded", home);
        home.findViewById(R.id.snackbar_action).performClick();
        idle(100);
        print("Install tapped: update completing " + fake.isInstallSplashScreenVisible());
        // the user leaves while a later update downloads, and comes back to the screen
        FakeAppUpdateManager later = new FakeAppUpdateManager(home);
        later.setUpdateAvailable(3, AppUpdateType.FLEXIBLE);
        home.updateChecker.manager = later;
        // The success callback is called directly with the later update's info, starting the flow
        // without another check.
        new UpdateListener(home.updateChecker, 0).onSuccess(later.getAppUpdateInfo().getResult());
        later.userAcceptsUpdate();
        later.downloadStarts();
        idle(1000);
        // The screen is paused before the download completes, so no snackbar is found while away.
        // Resuming shows it.
        screen.pause();
        later.downloadCompletes();
        idle(100);
        print("downloaded while away: snackbar " + (home.findViewById(R.id.snackbar_text) == null ? "none" : "shown"));
        screen.resume();
        idle(100);
        print("back on the screen: snackbar \"" + ((TextView) home.findViewById(R.id.snackbar_text)).getText() + "\" with "
                + ((TextView) home.findViewById(R.id.snackbar_action)).getText());
        step("update downloaded while away", home);

        // --- the countdown timer
        CountdownController timer = new CountdownController();
        timer.context = home;
        // Reports are printed as offsets from this moment.
        long t0 = SystemClock.uptimeMillis();
        timer.listener = new TimerListener() {
            public void onTimerUpdate(int seconds) {
                print("timer: " + seconds + " s left at +" + (SystemClock.uptimeMillis() - t0) + " ms");
            }

            public void onTimerFinish() {
                print("timer: finished at +" + (SystemClock.uptimeMillis() - t0) + " ms");
            }
        };
        timer.start(3);
        // 5000 ms covers the 3 s countdown and 2 s more, showing that no reports follow the
        // finish.
        idle(5000);
        print("timer: 2 s after the finish, no more reports");
        // Both local servers are stopped after all steps that could reach them.
        chat.stop();
        tts.stop();
    }

    @Test
    public void noGlEs() throws Exception {
        // A reqGlEsVersion of 0 sends the splash to the Error screen, whose text is printed and
        // saved as a PNG.
        Launch.glEs(0);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        print("a device with no GL ES version: the splash starts " + next.getComponent().getShortClassName());
        Activity error = Robolectric.buildActivity(Error.class, next).setup().get();
        print("Error screen says \"" + ((TextView) error.findViewById(R.id.glText)).getText() + "\"");
        step("no GL ES", error);
    }
}
