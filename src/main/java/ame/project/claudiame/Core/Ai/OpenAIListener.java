/*
 * Callbacks OpenAI fires on request start, reply, translation or failure.
 */
package ame.project.claudiame.Core.Ai;

public interface OpenAIListener {

    void onTranslate(String response);
    void onRequestStarted(long startTime);
    void onRequestCompleted(String response);

    void onRequestError();
}
