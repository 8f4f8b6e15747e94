/*
 * Stand-in for the unidentified library listener that app.base.DefaultWrapper hands to its base
 * class: a media player's prepared listener, which starts playback once the player is prepared.
 */
package media;

import android.media.MediaPlayer;

public class MediaPreparedListener implements MediaPlayer.OnPreparedListener {
    public MediaPreparedListener() {
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        player.start();
    }
}
