/*
 * Callbacks for when a sound starts playing and when it finishes.
 */
package app.audio;

public interface AudioStateListener {
    void onAudioCompleted();

    void onAudioStarted();
}
