/*
 * Stand-in for the unidentified library base class that app.base.DefaultWrapper extends: it wraps
 * the media-prepared listener handed to its constructor.
 */
package player;

import media.MediaPreparedListener;

public class ListenerWrapper {
    public final MediaPreparedListener listener;

    public ListenerWrapper(MediaPreparedListener listener) {
        this.listener = listener;
    }
}
