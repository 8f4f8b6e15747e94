/*
 * Stand-in for Gson's internal JsonElement type adapter (TypeAdapters.JSON_ELEMENT), which the
 * json/ copy of Gson's tree calls under this name. It writes the json/ tree (not Gson's own
 * JsonElement classes) to a Gson JsonWriter.
 */
package jsonadapters;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

import json.JsonArray;
import json.JsonElement;
import json.JsonNull;
import json.JsonObject;
import json.JsonPrimitive;

public final class JsonElementAdapter {
    public static final JsonElementAdapter INSTANCE = new JsonElementAdapter();

    public void write(JsonWriter out, JsonElement element) throws IOException {
        if (element == null || element instanceof JsonNull) {
            out.nullValue();
        } else if (element instanceof JsonPrimitive) {
            Serializable value = ((JsonPrimitive) element).value;
            if (value instanceof Number) {
                out.value((Number) value);
            } else if (value instanceof Boolean) {
                out.value(((Boolean) value).booleanValue());
            } else {
                out.value(((JsonPrimitive) element).getAsString());
            }
        } else if (element instanceof JsonArray) {
            out.beginArray();
            for (JsonElement item : (JsonArray) element) {
                write(out, item);
            }
            out.endArray();
        } else if (element instanceof JsonObject) {
            out.beginObject();
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) element).members.entrySet()) {
                out.name(entry.getKey());
                write(out, entry.getValue());
            }
            out.endObject();
        } else {
            throw new IllegalArgumentException("Couldn't write " + element.getClass());
        }
    }
}
