/*
 * Stand-in for Jackson's MapDeserializer.MapReferring: the entries held back until an unresolved
 * forward reference resolves.
 */
package referring;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapReferring {
    public final Map<Object, Object> pending = new LinkedHashMap<>();
}
