/*
 * Drives the home screen's settings and bottom sheets through real view clicks under Robolectric,
 * then checks sheet states, labels, icons, started intents and the values in ConfigStore and on
 * disk. Each test starts from a freshly launched HomeScreen with AsyncTask work run inline, and
 * uses the small helpers to tap a view and let the main looper settle. The public static zip and
 * installZip helpers let other tests build an archive and install it as a user would: open the
 * sheet, pick a document, then long press. The nested Documents provider answers the app's query
 * for a picked file's display name.
 */
package ame.project.claudiame.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import ame.project.claudiame.Launch;
import ame.project.claudiame.R;

import config.ConfigReader;
import config.ConfigStore;
import picker.ImagePicker;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The settings sheet, the background picture and the mod ZIP install, as HomeScreen joins them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsSheetTest {
    private HomeScreen home;

    /**
     * Advances the paused main looper's clock by 500 ms and runs every task due by then, so
     * delayed effects of a click have happened before the next assertion.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Clicks the view and then idles, so the next check sees the tap's posted and delayed effects.
     */
    void tap(int id) {
        home.findViewById(id).performClick();
        idle();
    }

    String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    int state(int sheet) {
        return BottomSheetBehavior.from(home.findViewById(sheet)).getState();
    }

    /** A ZIP of (name, text or bytes) pairs. */
    public static byte[] zip(Object... entries) throws Exception {
        // Entries come in pairs: even indexes hold the entry name, odd ones the content, either a
        // byte[] written as is or a String encoded with the platform charset. An odd number of
        // arguments throws ArrayIndexOutOfBoundsException on the missing content.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream writes the archive's central directory, so toByteArray is only called
        // after the try block; reading inside it would give an incomplete ZIP.
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry((String) entries[i]));
                out.write(entries[i + 1] instanceof byte[] ? (byte[]) entries[i + 1] : ((String) entries[i + 1]).getBytes());
            }
        }
        return bytes.toByteArray();
    }

    /** As the user does: the settings sheet's mod tab, tap the row, the document picker answers, long press. */
    public static void installZip(HomeScreen home, String name, byte[] zip) {
        // The about button toggles the settings sheet, as the first test shows, so it is only
        // pressed when the sheet is not already expanded.
        if (BottomSheetBehavior.from(home.findViewById(R.id.setting_sheet)).getState() != BottomSheetBehavior.STATE_EXPANDED) {
            home.findViewById(R.id.about).performClick();
        }
        home.findViewById(R.id.mod).performClick();
        idle();
        home.findViewById(R.id.pick_zip).performClick();
        IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT + " application/zip 33", pick.intent.getAction() + " " + pick.intent.getType() + " " + pick.requestCode);
        Uri uri = Uri.parse("content://documents/" + name);
        // The stream is registered before the result is delivered, because the app reads the
        // picked URI through its content resolver.
        shadowOf(home.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(zip));
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        home.findViewById(R.id.pick_zip).performLongClick();
        idle();
    }

    @Before
    public void start() {
        // AsyncTask work is handed to Runnable::run, so it runs on the test thread inside the
        // click that starts it and no test waits on a background thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        home = Launch.home();
        // Drops the intents started during launch, so later getNextStartedActivity calls return
        // only what a test's own clicks started.
        shadowOf(home).clearNextStartedActivities();
        idle();
    }

    @Test
    public void sheetButtonsSwitchTabsOpenAndCloseTheSheetsAndTheLinkOpensAfterOneSecond() {
        tap(R.id.about);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, state(R.id.setting_sheet));
        ViewPager2 pager = home.findViewById(R.id.setting_pager);
        int[] tabs = {R.id.ai, R.id.mod, R.id.tts, R.id.voice, R.id.theme};
        // Tab i of the array moves the pager to item i + 1; after each tap only that tab is tinted
        // green and the other four stay white.
        for (int page = 1; page <= 5; page++) {
            tap(tabs[page - 1]);
            assertEquals(page, pager.getCurrentItem());
            for (int tab : tabs) {
                int tint = home.findViewById(tab).getBackgroundTintList().getDefaultColor();
                assertEquals(tab == tabs[page - 1] ? Color.GREEN : Color.WHITE, tint);
            }
        }
        // Collapsing the sheet with about replaces the mod page's label and empties the shown file
        // name.
        tap(R.id.mod);
        assertEquals("Pick File Zip", text(R.id.pick_file_text));
        tap(R.id.about);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, state(R.id.setting_sheet));
        assertEquals("Pick FIle ZIP", text(R.id.pick_file_text));
        assertEquals("", text(R.id.mod_file_name));

        tap(R.id.bot);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, state(R.id.bot_sheet));
        tap(R.id.bot);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, state(R.id.bot_sheet));

        tap(R.id.setting_close);
        assertEquals(View.GONE, home.findViewById(R.id.setting_close).getVisibility());
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, state(R.id.api_sheet));
        home.findViewById(R.id.setting_Google).performClick();
        // Within 900 ms of the click the API sheet has collapsed but nothing has started; 200 ms
        // later the VIEW intent appears, so the link opens between 900 and 1100 ms after the
        // click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, state(R.id.api_sheet));
        assertNull(shadowOf(home).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://makersuite.google.com", browser.getDataString());
    }

    @Test
    public void providerRowsChooseAUsableKeyAndALongPressPastesTheClipboardAsTheKey() {
        tap(R.id.about);
        tap(R.id.ai);
        ImageView icon = home.findViewById(R.id.ai);
        // Tapping the Gemini row without a usable key toasts and switches the ai tab icon to the
        // error drawable.
        tap(R.id.Gemini);
        assertEquals("palm API not available", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.error, shadowOf(icon.getDrawable()).getCreatedFromResId());

        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("key", "sk-open"));
        // A long press stores the clipboard as the key; the label shows it without its first three
        // characters, so "sk-open" displays as "open".
        home.findViewById(R.id.OpenAI).performLongClick();
        assertEquals("sk-open open", ConfigStore.get("OpenAI-API") + " " + text(R.id.openai_key));
        assertEquals(R.drawable.assistant, shadowOf(icon.getDrawable()).getCreatedFromResId());
        clipboard.setPrimaryClip(ClipData.newPlainText("key", "AIzaSecret42"));
        home.findViewById(R.id.Gemini).performLongClick();
        // With both keys stored, a provider row writes the two controller values together: the
        // OpenAI row gives PaLM2 8 and OpenAi 7, the Gemini row the reverse.
        tap(R.id.OpenAI);
        assertEquals("8 7", ConfigStore.get("PaLM2 Controller") + " " + ConfigStore.get("OpenAi Controller"));
        tap(R.id.Gemini);
        assertEquals("7 8", ConfigStore.get("PaLM2 Controller") + " " + ConfigStore.get("OpenAi Controller"));
        // "AIzaSecret42" has twelve characters; dropping the first three leaves the nine shown.
        assertEquals("AIzaSecret42 aSecret42", ConfigStore.get("Palm2-API") + " " + text(R.id.gemini_key));
        assertEquals(R.drawable.gemini, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Clipboard text under three characters stores nothing and clears the shown key.
        clipboard.setPrimaryClip(ClipData.newPlainText("key", "ab"));
        home.findViewById(R.id.OpenAI).performLongClick();
        assertEquals("sk-open ", ConfigStore.get("OpenAI-API") + " " + text(R.id.openai_key));
    }

    @Test
    public void togglesAndTheLanguageCyclePersistAndShowTheirText() {
        tap(R.id.about);
        tap(R.id.tts);
        assertEquals("Disable", text(R.id.tts_status));
        // Turning the switch on stores 11 under TTS and changes the status from Disable to Enable.
        tap(R.id.tts_switch);
        assertEquals("Enable", text(R.id.tts_status));
        assertEquals("11", ConfigStore.get("TTS"));

        tap(R.id.voice);
        assertEquals("Online", text(R.id.voice_recognizer_status));
        assertEquals("Disable", text(R.id.background_services_status));
        assertEquals("Enable", text(R.id.response_action_status));
        tap(R.id.voice_recognizer);
        tap(R.id.background_services);
        tap(R.id.response_action);
        assertEquals("Offline", text(R.id.voice_recognizer_status));
        assertEquals("Enable", text(R.id.background_services_status));
        assertEquals("Disable", text(R.id.response_action_status));
        // Each tap stores and shows the next language in this order; the tap after the loop wraps
        // round to Indonesia.
        String[] cycle = {"Indonesia", "Default-Devices", "English"};
        for (String language : cycle) {
            tap(R.id.language_input);
            assertEquals(language, text(R.id.language_input_status));
            assertEquals(language, ConfigStore.get("Language Input"));
        }
        tap(R.id.language_input);

        // Reloading from disk shows the values were written to the settings file: the three voice
        // toggles read back as 8, 11 and 12.
        ConfigReader.init(home);
        assertEquals("11 8 11 12 Indonesia", ConfigStore.get("TTS") + " " + ConfigStore.get("Voice Recognizer") + " "
                + ConfigStore.get("Background Services") + " " + ConfigStore.get("Response and Action") + " " + ConfigStore.get("Language Input"));

        // An unknown language shows ERROR and starts again from English.
        ConfigStore.put("Language Input", "Klingon");
        tap(R.id.language_input);
        assertEquals("ERROR", text(R.id.language_input_status));
        assertEquals("English", ConfigStore.get("Language Input"));
    }

    @Test
    public void aSettingsFileWithoutTheVoiceSettingsOrTheModFlagStillOpensTheirPages() throws Exception {
        File settings = new File(home.getFilesDir(), "Core/config.ame");
        List<String> lines = Files.readAllLines(settings.toPath());
        // Settings lines have the form "name : value"; removing these keys' lines and reloading
        // leaves no stored value for them.
        lines.removeIf(line -> line.matches("(Voice Recognizer|Background Services|Language Input|Response and Action|7069636B46696C65) : .*"));
        Files.write(settings.toPath(), lines);
        ConfigReader.init(home);
        tap(R.id.about);
        tap(R.id.voice);
        assertEquals("Offline Enable Disable", text(R.id.voice_recognizer_status) + " "
                + text(R.id.background_services_status) + " " + text(R.id.response_action_status));
        tap(R.id.about);
        tap(R.id.bot);
        ((ViewPager2) home.findViewById(R.id.bot_pager)).setCurrentItem(1);
        idle();
        assertEquals("model", text(R.id.bot_title));
    }

    @Test
    public void backgroundRowPicksAGalleryImageForThePreviewAndTheRenderer() throws Exception {
        tap(R.id.about);
        tap(R.id.background);
        // The background row starts a gallery pick with request code 1; a cancelled result leaves
        // ImagePicker with no stream.
        IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK + " " + MediaStore.Images.Media.EXTERNAL_CONTENT_URI + " 1",
                pick.intent.getAction() + " " + pick.intent.getData() + " " + pick.requestCode);
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(ImagePicker.openImageStream());

        // A real PNG from the app's resources is served, and the stream ImagePicker opens must
        // return exactly these bytes.
        byte[] png = Files.readAllBytes(new File("src/main/res/drawable/gemini.png").toPath());
        Uri image = Uri.parse("content://media/external/images/media/7");
        shadowOf(home.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png));
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        idle();
        try (InputStream picked = ImagePicker.openImageStream()) {
            assertArrayEquals(png, picked.readAllBytes());
        }
        assertNotNull(((ImageView) home.findViewById(R.id.background)).getDrawable());
    }

    /** The document picker's provider: it names each document by its last path segment. */
    public static class Documents extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the ZIP MIME type; insert, delete and update below change nothing.
            return "application/zip";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void thePickedZipsNameShowsOnTheModPageUntilTheSheetIsReopened() {
        // Registers Documents under the authority "documents", matching the URI this test returns
        // from the picker, so the app's name query reaches it.
        Robolectric.setupContentProvider(Documents.class, "documents");
        tap(R.id.about);
        tap(R.id.mod);
        home.findViewById(R.id.pick_zip).performClick();
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://documents/zeta.zip")));
        assertEquals("zeta.zip", text(R.id.mod_file_name));
        // The first tap collapses the sheet and the second reopens it, after which the name is
        // gone.
        tap(R.id.about);
        tap(R.id.about);
        assertEquals("", text(R.id.mod_file_name));
    }

    @Test
    public void zipInstallsIntoAssetsAndAnEscapingEntryIsRefused() throws Exception {
        // Entry paths keep their folders under Assets in the external files directory, so
        // "mod/model.json" lands in Assets/mod.
        File assets = new File(home.getExternalFilesDir(null), "Assets");
        installZip(home, "mod.zip", zip("mod/model.json", "{}", "mod/icon.png", "png"));
        assertEquals("Install done", ShadowToast.getTextOfLatestToast());
        assertEquals("{}", new String(Files.readAllBytes(new File(assets, "mod/model.json").toPath())));
        // A successful install also writes "pick_file" under this settings key.
        assertEquals("pick_file", ConfigStore.get("7069636B46696C65"));

        home.findViewById(R.id.pick_zip).performLongClick();
        assertEquals("null", ShadowToast.getTextOfLatestToast()); // nothing picked since
        // The refusal is the extraction's own unchecked SecurityException; entries before it stay.
        assertThrows(SecurityException.class, () -> installZip(home, "evil.zip", zip("first.txt", "ok", "../evil.txt", "bad")));
        // "../evil.txt" would resolve to the parent of Assets, so that is where its absence is
        // checked.
        assertTrue(new File(assets, "first.txt").exists());
        assertFalse(new File(assets.getParentFile(), "evil.txt").exists());
        assertEquals("null", ShadowToast.getTextOfLatestToast());
    }
}
