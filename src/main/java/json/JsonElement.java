/*
 * Base type of the JSON tree. toString writes the element through JsonElementAdapter into a
 * lenient JsonWriter over a StringWriter, and reports any IOException as an AssertionError because
 * a StringWriter does not throw one. getAsJsonObject throws IllegalStateException, quoting the
 * element, for any non-object.
 */
package json;

import java.io.IOException;
import java.io.StringWriter;

import jsonadapters.JsonElementAdapter;
import com.google.gson.stream.JsonWriter;

public abstract class JsonElement {
    public final JsonObject getAsJsonObject() {
        if (this instanceof JsonObject) {
            return (JsonObject) this;
        }
        throw new IllegalStateException("Not a JSON Object: " + this);
    }

    public final java.lang.String toString() {
        try {
            StringWriter stringWriter = new StringWriter();
            JsonWriter jsonWriter = new JsonWriter(stringWriter);
            jsonWriter.setLenient(true);
            JsonElementAdapter.INSTANCE.write(jsonWriter, this);
            return stringWriter.toString();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
