/*
 * Starts playback once an AudioPlayer's MediaPlayer is prepared, marks it as playing and then
 * tells its optional callback.
 */
package app.audio;

import android.media.MediaPlayer;

public final class AudioPreparedListener implements MediaPlayer.OnPreparedListener {
    /**
     * Every branch below is identical, so any kind value gives the same result.
     */
    public final int kind;
    public final AudioPlayer player;

    public AudioPreparedListener(AudioPlayer audioPlayer, int i) {
        this.kind = i;
        this.player = audioPlayer;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        AudioPlayer audioPlayer = this.player;
        switch (this.kind) {
            case 0: {
                // isPlaying is set before start(), so a later play() call stops this player rather
                // than only releasing it.
                audioPlayer.isPlaying = true;
                // Starts the player held by AudioPlayer, not the argument; they match because
                // play() stores the player before attaching this listener to it.
                audioPlayer.player.start();
                AudioCallback callback = audioPlayer.listener;
                if (callback != null) {
                    callback.onAudioStarted();
                }
                return;
            }
            case 1: {
                audioPlayer.isPlaying = true;
                audioPlayer.player.start();
                AudioCallback callback = audioPlayer.listener;
                if (callback != null) {
                    callback.onAudioStarted();
                }
                return;
            }
            default: {
                audioPlayer.isPlaying = true;
                audioPlayer.player.start();
                AudioCallback callback = audioPlayer.listener;
                if (callback != null) {
                    callback.onAudioStarted();
                }
                return;
            }
        }
    }
}
