/*
 * Stand-in for play-services-tasks' listener holder (R8 name e_2; package-private there): c is the
 * lock, d the OnComplete/OnFailure/OnSuccess listener that ActionRunnable kinds 17-19 call.
 */
package y1;

public class e_2 {
    public final Object c = new Object();
    public Object d;
}
