package json;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One value of a parsed JSON tree: an object's keys, an array's elements, or a text value.
 */
public final class JsonNode {
    private final JsonElement element;

    /**
     * Only code in package json can wrap an element.
     */
    JsonNode(JsonElement element) {
        this.element = element;
    }

    /** True when this is an object that holds the key. */
    public boolean has(String key) {
        return element.isJsonObject() && element.getAsJsonObject().has(key);
    }

    /** The value under the key, or null when this is no object or the key is absent. */
    public JsonNode get(String key) {
        if (!has(key)) {
            return null;
        }
        return new JsonNode(element.getAsJsonObject().get(key));
    }

    public String asString() {
        // Gson returns numbers and booleans as their text. It throws on an object, and on an array
        // that does not hold exactly one element.
        return element.getAsString();
    }

    public String getAsString() {
        return asString();
    }

    /** The elements of an array; nothing for any other value. */
    public Iterator<JsonNode> elements() {
        // A fresh list is built on each call, so removing through the iterator never changes the
        // tree.
        List<JsonNode> list = new ArrayList<>();
        if (element.isJsonArray()) {
            for (JsonElement e : element.getAsJsonArray()) {
                list.add(new JsonNode(e));
            }
        }
        return list.iterator();
    }
}
