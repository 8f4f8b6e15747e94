/*
 * Holds a JSON object's members in Gson's LinkedTreeMap, which keeps insertion order. Equality and
 * hash delegate to that map.
 */
package json;

import com.google.gson.internal.LinkedTreeMap;

public final class JsonObject extends JsonElement {
    public final LinkedTreeMap<String, JsonElement> members = new LinkedTreeMap<>();

    public JsonObject() {
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        return (obj instanceof JsonObject) && ((JsonObject) obj).members.equals(this.members);
    }

    public int hashCode() {
        return this.members.hashCode();
    }
}
