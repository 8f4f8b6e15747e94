/*
 * Runnable that carries a reply handler and a string, and on run passes the string to the
 * handler's static translation reply when mode is 0, or to its output reply for any other mode.
 */
package ame.project.claudiame.Core.Ai;

public final class StringTaskRunner implements Runnable {
    public final int mode;
    public final AiSystem.ReplyHandler owner;
    public final String text;

    public StringTaskRunner(AiSystem.ReplyHandler owner, String text, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.text = text;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                AiSystem.ReplyHandler.replyWithTranslation(owner, text);
                return;
            default:
                AiSystem.ReplyHandler.replyWithOutput(owner, text);
                return;
        }
    }
}
