package ame.project.claudiame.Core.Voice;

/**
 * Runnable posted by MessageManager: 0 clears messages, and any other id scrolls to the bottom.
 */
public final class MessageManagerTask implements Runnable {
    public final int taskId;
    public final MessageManager owner;

    public MessageManagerTask(MessageManager manager, int task) {
        this.taskId = task;
        this.owner = manager;
    }

    @Override
    public final void run() {
        // Only 0 clears; every other id, negatives included, scrolls to the bottom.
        if (this.taskId == 0) {
            MessageManager.runClearMessages(this.owner);
        } else {
            MessageManager.runScrollToBottom(this.owner);
        }
    }
}
