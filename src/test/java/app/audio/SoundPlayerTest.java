/*
 * Tests voice playback: a tap on the character, a mod's sound table over the bundled one, loose
 * matching of controller strings, the three-second limit on new playback, and reading WAV data
 * into energy envelopes. Helpers fix the shadow media player's duration, poll the lip-sync thread
 * for mouth values, advance the looper before reading the comment text, build a WAV in memory and
 * write a mod into external files. State carries between calls through AudioSessionHolder's shared
 * player, the static AudioPlayer.lastPlayTime and ConfigStore.
 */
package app.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import ame.project.claudiame.Activity.HomeScreen;
import ame.project.claudiame.Launch;
import ame.project.claudiame.R;

import app.live2d.support.AudioSessionHolder;

import audio.ModAssetResolver;

import config.ConfigStore;

import java.io.File;
import java.io.IOException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import live2d.CacheConfig;
import live2d.LAppModel;
import live2d.LAppView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SoundPlayerTest {
    /** The player reports this duration for every source (the bundled voice lines are 350 ms). */
    static void playerReports(int millis) {
        // The provider ignores the source, so every player created afterwards reports this length
        // and prepares with no delay (the 0).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    /** The mouth values the lip-sync thread sets until it ends. */
    public static Set<Float> mouthValues(CacheConfig manager, LAppModel model) throws InterruptedException {
        Set<Float> seen = new HashSet<>();
        Thread lipSync = manager.voiceThread;
        // Polling every 2 ms can miss brief values and the set keeps only distinct ones, so
        // callers check a lower bound; once the thread ends the mouth must be shut and lip sync
        // off.
        while (lipSync.isAlive()) {
            seen.add(model.lipSyncOpen);
            Thread.sleep(2);
        }
        assertEquals(0f, model.lipSyncOpen, 0f);
        assertFalse(model.lipSyncActive);
        return seen;
    }

    static String comment(HomeScreen home) {
        // Three seconds of looper time let delayed text updates run before the comment view is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return ((TextView) home.findViewById(R.id.comment_text)).getText().toString();
    }

    static byte[] wav(double seconds) {
        // For 0.5 s this gives 22050 samples, 44100 data bytes and a 44144-byte file; the header
        // describes mono 16-bit PCM at 44100 Hz, byte rate 88200, block align 2.
        int samples = (int) (seconds * 44100);
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 2 * samples).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(44100).putInt(88200).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(2 * samples);
        // i / 4410 is the index of the tenth of a second, so sample 4410 starts the first silent
        // stretch; the sine advances 0.07 radians per sample with peak 12000.
        for (int i = 0; i < samples; i++) {
            // a tone every other tenth of a second
            b.putShort((short) ((i / 4410) % 2 == 0 ? 12000 * Math.sin(i * 0.07) : 0));
        }
        return b.array();
    }

    /** Installs a mod whose sound table has a body line, and makes it the current model. */
    static void installModVoice(Context context, double seconds) throws IOException {
        File assets = new File(context.getExternalFilesDir(null), "Assets");
        new File(assets, "voice").mkdirs();
        // The setting names its sound table through the audio key, and the table maps Touch and an
        // area name to a file and its text.
        Files.write(new File(assets, "mod.json").toPath(), "{\"type\":\"Live2D Model Setting\",\"audio\":\"mod_sound.json\"}".getBytes());
        Files.write(new File(assets, "mod_sound.json").toPath(),
                "{\"Touch\":{\"body\":[{\"file\":\"voice/hello.wav\",\"text\":\"Hello from the mod\"}]}}".getBytes());
        Files.write(new File(assets, "voice/hello.wav").toPath(), wav(seconds));
        // the setting a chosen mod leaves (choosing it is the bot sheet's job, behind the purchase check)
        ConfigStore.put("4D6F64656C", "mod.json");
    }

    @Test
    public void aTapOnTheBodyPlaysItsVoiceLineShowsItsTextAndMovesTheMouth() throws InterruptedException {
        playerReports(350);
        HomeScreen home = Launch.home();
        LAppModel model = Launch.showCharacter(home);
        LAppView view = home.live2DView;
        int x = view.getWidth() / 2, y = view.getHeight() * 3 / 4;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The line reports 350 ms, so after 310 ms of looper time the player should still be
        // playing when checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(310));

        AudioPlayer shared = AudioSessionHolder.getSharedPlayer();
        assertTrue(shared.isPlaying);
        assertTrue(shadowOf(shared.player).isReallyPlaying());
        assertTrue(model.lipSyncActive);
        assertTrue(mouthValues(view.manager, model).size() > 2);
        String text = comment(home);
        // Either of two lines can be chosen, and the assert message shows the actual one.
        assertTrue(text, text.equals("Hehe, that tickles!") || text.equals("Did you need something?"));
    }

    @Test
    public void aModsSoundTableWinsAndTheBundledTableStandsInForWhatItLacks() throws Exception {
        playerReports(1000);
        HomeScreen home = Launch.home();
        LAppModel model = Launch.showCharacter(home);
        installModVoice(home, 1.0);

        // Upper-case BODY still matches the mod's body entry.
        home.soundPlayer.handleController("T BODY");
        assertTrue(model.lipSyncActive);
        assertTrue(mouthValues(home.live2DView.manager, model).size() > 1);
        assertEquals("Hello from the mod", comment(home));

        // Zeroing the last play time lets the next line play at once instead of falling within
        // three seconds of the mod line.
        AudioPlayer.lastPlayTime = 0;
        // The mod table has no bust entry, so the bundled table supplies this line.
        home.soundPlayer.handleController("T bust");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AudioSessionHolder.getSharedPlayer().isPlaying);
        String text = comment(home);
        assertTrue(text, text.equals("Kyaa! Where do you think you're touching?!") || text.equals("Hands off, please!"));
    }

    @Test
    public void controllersMatchLooselyAndWithinThreeSecondsOnlyTheTextChanges() {
        // Case and the separator are ignored, a misspelling such as bost still finds the nearest
        // key, and dance is near no key, giving null.
        assertEquals("Answer/Error", SoundPlayer.findClosestKey("a-ERROR", SoundPlayer.SOUND_PATHS));
        assertEquals("Text/Touch/bust.ame", SoundPlayer.findClosestKey("T bost", SoundPlayer.TEXT_PATHS));
        assertNull(SoundPlayer.findClosestKey("dance", SoundPlayer.SOUND_PATHS));
        // a folder under "Sound/", which every caller puts in front
        assertEquals("Responses/calling", SoundPlayer.findClosestKey("R calling", SoundPlayer.SOUND_PATHS));

        playerReports(350);
        HomeScreen home = Launch.home();
        Launch.showCharacter(home);
        assertTrue(comment(home).startsWith("Good ")); // the greeting for the time of day
        AudioPlayer.lastPlayTime = 0;
        home.soundPlayer.handleController("I lazy");
        AudioPlayer shared = AudioSessionHolder.getSharedPlayer();
        // The player object is kept to show that controllers within three seconds change only the
        // text.
        Object lazy = shared.player;
        assertEquals("There you go. Anything else?", comment(home));
        home.soundPlayer.handleController("A error");
        assertSame(lazy, shared.player);
        assertEquals("Sorry, something went wrong.", comment(home));
        // An unmatched controller leaves both the player and the comment as they were.
        home.soundPlayer.handleController("dance");
        assertSame(lazy, shared.player);
        assertEquals("Sorry, something went wrong.", comment(home));
    }

    @Test
    public void theEnvelopeOfAKnownWavHasOneValueForEachFifthOfASecond() throws Exception {
        playerReports(1300);
        Context context = RuntimeEnvironment.getApplication();
        installModVoice(context, 1.3);
        File tts = new File(context.getExternalFilesDir(null), "TTS/audio.wav");
        tts.getParentFile().mkdirs();
        byte[] wav = wav(1.3);
        Files.write(tts.toPath(), wav);
        // The PCM is everything after the 44-byte header; the resolver built without a path reads
        // the TTS file, and with a path reads under Assets.
        byte[] pcm = Arrays.copyOfRange(wav, 44, wav.length);
        assertArrayEquals(pcm, new ModAssetResolver(context).pcmData);
        ModAssetResolver resolver = new ModAssetResolver(context, "voice/hello.wav");
        assertArrayEquals(pcm, resolver.pcmData);
        // one energy flag for each 0.2 s slot
        assertEquals(7, resolver.detectEnergyFrames().length);
        HashMap<String, double[]> envelopes = resolver.load("voice/hello.wav");
        double[] envelope = envelopes.get("voice/hello.wav");
        // The seven values line up with the seven letters of "Hi there!" once case, space and
        // punctuation are dropped.
        assertEquals(7, envelope.length);
        // every slot of a voiced clip opens the mouth on the next letter of the line
        assertEquals("hithere", ConfigStore.findText(envelopes, "Hi there!"));
    }

    @Test
    public void aModSoundThatIsNotThereYetCanStillBeInstalledAndLoaded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A missing file makes the constructor throw; once 0.5 s is written, the same path loads
        // with the 22050 samples the helper wrote.
        assertThrows(IOException.class, () -> new ModAssetResolver(context, "voice/later.wav"));
        Files.write(new File(context.getExternalFilesDir(null), "Assets/voice/later.wav").toPath(), wav(0.5));
        assertEquals(44100 / 2, new ModAssetResolver(context, "voice/later.wav").sampleCount);
    }
}
