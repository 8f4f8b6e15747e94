package ame.project.claudiame.Core.Ai;

/**
 * Callbacks may arrive off the main thread, depending on the caller.
 */
public interface MarkerListener {
    // Callback when the Request starts
    void onRequestStarted(long startTime);

    // Callback when the Request is completed successfully
    void onRequestCompleted(String response);

    // Callback when the Request encounters an error
    void onRequestError(String errorMessage);
}
