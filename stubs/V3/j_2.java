/*
 * Stand-in for greenrobot EventBus's PendingPost (R8 name j_2; package-private there): the event
 * waiting to be delivered.
 */
package V3;

public class j_2 {
    public Object event;
    public j_2 next;
}
