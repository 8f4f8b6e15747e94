/*
 * Stand-in for play-services-base's GoogleApiManager (R8 name d_2): j maps an API key to its
 * client wrapper (n_2).
 */
package n1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class d_2 {
    public final Map j = new ConcurrentHashMap();
}
