// Stand-in for the Live2D framework's JSON reader of model settings (Json.parseFromBytes), which is not
// served: parseFromBytes(bytes) parses UTF-8 JSON into app.json.JsonValue nodes (objects as Map, arrays as
// ArrayList, numbers as Double, strings as String), through org.json.
package app.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public final class Json {
    public static JsonValue parseFromBytes(byte[] bytes) {
        try {
            return toValue(new JSONTokener(new String(bytes, StandardCharsets.UTF_8)).nextValue());
        } catch (JSONException e) {
            throw new IllegalArgumentException("model settings are not JSON: " + e.getMessage(), e);
        }
    }

    static JsonValue toValue(Object o) throws JSONException {
        if (o instanceof JSONObject) {
            JSONObject obj = (JSONObject) o;
            LinkedHashMap<String, JsonValue> map = new LinkedHashMap<>();
            for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, toValue(obj.get(key)));
            }
            return new JsonValue(map);
        }
        if (o instanceof JSONArray) {
            JSONArray arr = (JSONArray) o;
            ArrayList<JsonValue> list = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                list.add(toValue(arr.get(i)));
            }
            return new JsonValue(list);
        }
        if (o instanceof Number) {
            return new JsonValue(((Number) o).doubleValue());
        }
        if (o == JSONObject.NULL) {
            return new JsonValue(null);
        }
        return new JsonValue((Serializable) o);
    }
}
