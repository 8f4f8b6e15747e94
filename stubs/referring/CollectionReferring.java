/*
 * Stand-in for Jackson's CollectionDeserializer.CollectionReferring: the values held back until
 * an unresolved forward reference resolves.
 */
package referring;

import java.util.ArrayList;
import java.util.Collection;

public class CollectionReferring {
    public final Collection<Object> pending = new ArrayList<>();
}
