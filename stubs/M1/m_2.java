/*
 * Stand-in for greenrobot EventBus's PendingPostQueue (R8 name m_2; package-private there): a
 * first-in first-out queue of pending posts; e() takes the head, or null when it is empty.
 */
package M1;

import V3.j_2;

public class m_2 {
    private j_2 head;
    private j_2 tail;

    public synchronized void enqueue(j_2 post) {
        if (tail != null) {
            tail.next = post;
        } else {
            head = post;
        }
        tail = post;
    }

    public synchronized j_2 e() {
        j_2 post = head;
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
