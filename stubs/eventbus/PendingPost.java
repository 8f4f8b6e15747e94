/*
 * Stand-in for greenrobot EventBus's PendingPost (package-private there): the event waiting to be
 * delivered.
 */
package eventbus;

public class PendingPost {
    public Object event;
    public PendingPost next;
}
