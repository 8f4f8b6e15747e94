/*
 * Stand-in for greenrobot EventBus's PendingPostQueue (package-private there): a first-in
 * first-out queue of pending posts; poll() takes the head, or null when it is empty.
 */
package eventbus;

public class PendingPostQueue {
    private PendingPost head;
    private PendingPost tail;

    public synchronized void enqueue(PendingPost post) {
        // EventBus rejects a null post; this stub doesn't.
        if (tail != null) {
            tail.next = post;
        } else {
            head = post;
        }
        tail = post;
    }

    public synchronized PendingPost poll() {
        PendingPost post = head;
        if (post != null) {
            head = post.next;
            if (head == null) {
                tail = null;
            }
            post.next = null;
        }
        return post;
    }
}
