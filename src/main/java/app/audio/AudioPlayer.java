/*
 * Plays TTS/audio.wav from the app's external files directory and hands its length to a model
 * manager for lip sync. play() throttles calls, frees any earlier player and prepares a new
 * MediaPlayer. That player's listeners start playback and later release it. play() then checks the
 * file exists before calling startLipSync, and stop() halts and frees the current player.
 */
package app.audio;

import ame.project.claudiame.Activity.HomeScreen;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import live2d.CacheConfig;

public final class AudioPlayer {

    /**
     * Static, so the three-second throttle is shared by every AudioPlayer instance.
     */
    public static long lastPlayTime = 0;
    public MediaPlayer player;
    public AudioCallback listener;
    /**
     * Set by the prepared listener and cleared by the completion listener or stop(); play() reads
     * it to choose between stop() and release().
     */
    public boolean isPlaying;
    public CacheConfig modelManager;

    public final void play(Context context, CacheConfig live2DManager) {

        ModelComparator comparator = new ModelComparator(context, 0);
        // A null manager falls back to HomeScreen's, and the field is set even when the throttle
        // below then ignores the call.
        if (live2DManager == null) {
            live2DManager = HomeScreen.live2DManager();
        }
        this.modelManager = live2DManager;

        // Ignore calls that come within 3 seconds of the previous one
        long currentTime = System.currentTimeMillis();
        // Example: a call at 10000 ms sets lastPlayTime; one at 12500 ms (gap 2500) returns here;
        // one at 13000 ms goes on.
        if (currentTime - lastPlayTime < 3000) return;
        lastPlayTime = currentTime;

        if (this.isPlaying) {
            stop();
        } else if (this.player != null) {
            this.player.release();
        }

        this.player = new MediaPlayer();
        // The duration stays 0 if loading fails, and startLipSync() then receives 0.
        int duration = 0;
        this.player.setOnPreparedListener(new AudioPreparedListener(this, 1));
        this.player.setOnCompletionListener(new AudioCompletionListener(this, 1));

        try {
            final File dir = new File(context.getExternalFilesDir(null), "TTS");
            final File fileName = new File(dir, "audio.wav");
            try (FileInputStream fis = new FileInputStream(fileName)) {
                FileDescriptor fd = fis.getFD();
                this.player.setDataSource(fd);
            }
            // The listeners are set before prepare(), so the prepared listener starts playback.
            this.player.prepare();
            duration = this.player.getDuration();
        } catch (IOException e) {
            e.printStackTrace();
        }

        final File dir = new File(comparator.context.getExternalFilesDir(null), "TTS");
        final File fileName = new File(dir, "audio.wav");
        try {
            // A second open only checks that the file exists; if it does not, the method returns
            // before startLipSync().
            FileInputStream fis = new FileInputStream(fileName);
            fis.close();
        } catch (IOException e) {
            Log.e("Audio", "Sound file not available: audio.wav");
            return;
        }

        String entry = comparator.cache.get("audio.wav");

        try {
            this.modelManager.startLipSync(duration, entry);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void stop() {
        MediaPlayer mp = this.player;
        if (mp != null) {
            mp.stop();
            this.player.release();
            // Nulling the field keeps a later play() from releasing this player a second time.
            this.player = null;
            this.isPlaying = false;
        }
    }
}
