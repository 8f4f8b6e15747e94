/*
 * Immutable pair of a user message and the model's response, both set once in the constructor and
 * read through getters.
 */
package ame.project.claudiame.Core.Mod;

public class ChatEntry {
    private final String user;
    private final String modelResponse;

    public ChatEntry(String user, String modelResponse) {
        this.user = user;
        this.modelResponse = modelResponse;
    }
    public String getModelResponse() {
        return modelResponse;
    }

    public String getUser() {
        return user;
    }
}
