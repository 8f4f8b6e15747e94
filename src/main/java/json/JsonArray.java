/*
 * Holds a JSON array in an ArrayList, and equality and hash delegate to that list. Two arrays are
 * therefore equal exactly when their elements are equal in the same order, and iteration walks the
 * list directly.
 */
package json;

import java.util.ArrayList;
import java.util.Iterator;

public final class JsonArray extends JsonElement implements Iterable<JsonElement> {
    public final ArrayList<JsonElement> elements = new ArrayList<>();

    public JsonArray() {
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        return (obj instanceof JsonArray) && ((JsonArray) obj).elements.equals(this.elements);
    }

    public int hashCode() {
        return this.elements.hashCode();
    }

    @Override
    public Iterator<JsonElement> iterator() {
        return this.elements.iterator();
    }
}
