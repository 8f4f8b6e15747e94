package json;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSON object written by hand: put takes the value first, then the key; toString gives the JSON
 * text, with nested builders, strings, numbers, booleans and null written in place.
 */
public final class JsonObjectBuilder {
    public final Map<String, Object> members = new LinkedHashMap<>();

    public JsonObjectBuilder put(Object value, String key) {
        members.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Object> e : members.entrySet()) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append(quote(e.getKey())).append(':').append(write(e.getValue()));
        }
        return sb.append('}').toString();
    }

    static String write(Object value) {
        if (value == null || value instanceof Number || value instanceof Boolean
                || value instanceof JsonObjectBuilder || value instanceof JsonArrayBuilder) {
            return String.valueOf(value);
        }
        return quote(value.toString());
    }

    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.append('"').toString();
    }
}
