/*
 * Runnable that lets Handlers and posts call one MessageExecute step, chosen by a taskId fixed at
 * construction.
 */
package ame.project.claudiame.Core.Voice;

public final class MessageTask implements Runnable {
    public final int taskId;
    public final MessageExecute owner;

    public MessageTask(MessageExecute execute, int task) {
        this.taskId = task;
        this.owner = execute;
    }

    @Override
    public final void run() {
        // 0 clears the layout, 1 and 2 both run the final-result check, and any other id scrolls
        // to the bottom.
        switch (this.taskId) {
            case 0:
                MessageExecute.runClearMessages(this.owner);
                return;
            case 1:
                MessageExecute.runProcessFinalResult(this.owner);
                return;
            case 2:
                MessageExecute.runProcessFinalResult(this.owner);
                return;
            default:
                MessageExecute.runScrollToBottom(this.owner);
                return;
        }
    }
}
