/*
 * ListenerWrapper subclass whose only constructor wraps a new MediaPreparedListener.
 */
package app.base;

import player.ListenerWrapper;

import media.MediaPreparedListener;

public final class DefaultWrapper extends ListenerWrapper {
    public DefaultWrapper() {
        super(new MediaPreparedListener());
    }
}
