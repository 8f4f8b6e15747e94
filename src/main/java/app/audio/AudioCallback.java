/*
 * Receives notice when playback starts and when it completes.
 */
package app.audio;

public interface AudioCallback {
    void onAudioCompleted();

    void onAudioStarted();
}
