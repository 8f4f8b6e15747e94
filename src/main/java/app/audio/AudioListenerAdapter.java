/*
 * Passes playback start and completion events from the shared audio player on to the SoundPlayer
 * that created this adapter. With kind 0 the events are only logged. With any other kind, the
 * owner's listener field is read at the moment each event arrives, not at construction. A listener
 * set on the owner later therefore still receives events, and a null listener drops them.
 */
package app.audio;

import android.util.Log;

public final class AudioListenerAdapter implements AudioCallback {
    // Kind 0 only logs the events; any other kind forwards them to the owner's listener.
    public final int kind;

    public final SoundPlayer owner;

    public AudioListenerAdapter(SoundPlayer owner, int kind) {
        this.kind = kind;


        this.owner = owner;
    }

    @Override
    public final void onAudioCompleted() {
        switch (kind) {
            case 0:
                Log.d("SystemUtils", "onAudioCompleted: ");
                return;
            default:
                // The listener is read from the owner on every event, so replacing owner.listener
                // takes effect without creating a new adapter.
                AudioStateListener audioStateListener = owner.listener;

                if (audioStateListener != null) {
                    audioStateListener.onAudioCompleted();
                }
                return;
        }
    }

    @Override
    public final void onAudioStarted() {
        switch (kind) {
            case 0:
                Log.d("SystemUtils", "onAudioStarted: ");
                return;
            default:
                AudioStateListener audioStateListener = owner.listener;

                if (audioStateListener != null) {
                    audioStateListener.onAudioStarted();
                }
                return;
        }
    }
}
