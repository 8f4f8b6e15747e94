/*
 * Handles the end of playback for an AudioPlayer: tells its callback, frees the finished
 * MediaPlayer and clears the playing flag, in that order.
 */
package app.audio;

import android.media.MediaPlayer;

public final class AudioCompletionListener implements MediaPlayer.OnCompletionListener {
    /**
     * Stored selector; every branch below does the same work, so its value never changes
     * behaviour.
     */
    public final int kind;
    public final AudioPlayer player;

    public AudioCompletionListener(AudioPlayer audioPlayer, int i) {
        this.kind = i;
        this.player = audioPlayer;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        AudioPlayer audioPlayer = this.player;
        switch (this.kind) {
            case 0: {
                // The callback runs first, so a listener that reads isPlaying still sees true.
                AudioCallback callback = audioPlayer.listener;
                if (callback != null) {
                    callback.onAudioCompleted();
                }
                // Releases the MediaPlayer that finished; AudioPlayer.player still points at it
                // and is not nulled here.
                mediaPlayer.release();
                audioPlayer.isPlaying = false;
                return;
            }
            case 1: {
                AudioCallback callback = audioPlayer.listener;
                if (callback != null) {
                    callback.onAudioCompleted();
                }
                mediaPlayer.release();
                audioPlayer.isPlaying = false;
                return;
            }
            default: {
                AudioCallback callback = audioPlayer.listener;
                if (callback != null) {
                    callback.onAudioCompleted();
                }
                mediaPlayer.release();
                audioPlayer.isPlaying = false;
                return;
            }
        }
    }
}
