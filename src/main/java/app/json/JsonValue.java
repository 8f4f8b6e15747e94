/*
 * A node in a JSON-like tree. Its value is a String, an ArrayList of JsonValue, a Map from String
 * keys to JsonValue, a Double for numbers, or another object. The typed accessors check the
 * runtime type and return null or a fallback on a mismatch instead of throwing. format walks the
 * tree recursively to build an indented text dump, and toString calls it with no indent.
 */
package app.json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public final class JsonValue {
    public final Object value;

    public JsonValue(Serializable value) {
        this.value = value;
    }

    public final JsonValue getItem(int i) {
        Object currentValue = this.value;
        if (currentValue instanceof ArrayList) {
            // An index outside the list throws IndexOutOfBoundsException; a value that is not a
            // list gives null.
            return (JsonValue) ((ArrayList) currentValue).get(i);
        }
        return null;
    }

    public final JsonValue getField(String name) {
        Object currentValue = this.value;
        if (currentValue instanceof Map) {
            // A missing key and a value that is not a map both give null, so a caller cannot tell
            // them apart.
            return (JsonValue) ((Map) currentValue).get(name);
        }
        return null;
    }

    public final ArrayList asList() {
        Object currentValue = this.value;
        if (currentValue instanceof ArrayList) {
            return (ArrayList) currentValue;
        }
        return null;
    }

    public final float asFloat() {
        Object currentValue = this.value;
        if (currentValue instanceof Double) {
            // Only Double values convert; anything else, including a numeric String, reads as
            // 0.0f.
            return (float) ((Double) currentValue).doubleValue();
        }
        return 0.0f;
    }

    public final int asInt(int defaultValue) {
        Object currentValue = this.value;
        if (currentValue instanceof Double) {
            // intValue truncates toward zero, so 2.9 gives 2 and -2.9 gives -2. Values that are
            // not Double return defaultValue.
            return ((Double) currentValue).intValue();
        }
        return defaultValue;
    }

    public final String format(String indent) {
        Object currentValue = this.value;
        if (currentValue instanceof String) {
            return (String) currentValue;
        }
        if (currentValue instanceof ArrayList) {
            StringBuilder sb = new StringBuilder();
            sb.append(indent);
            sb.append("[\n");
            String listStr = sb.toString();
            // Each element is formatted with one more tab and placed on its own line after a tab
            // prefix. With an empty indent, a list holding 1.0 gives "[\n\t1.0\n]\n".
            ArrayList list = (ArrayList) currentValue;

            StringBuilder itemPrefix = new StringBuilder();
            itemPrefix.append(indent);
            itemPrefix.append("\t");
            String prefix = itemPrefix.toString();

            Iterator it = list.iterator();
            while (it.hasNext()) {
                JsonValue item = (JsonValue) it.next();

                String itemStr = item.format(String.valueOf(indent).concat("\t"));

                StringBuilder itemSb = new StringBuilder();
                itemSb.append(listStr);
                itemSb.append(prefix);
                itemSb.append(itemStr);
                itemSb.append("\n");
                listStr = itemSb.toString();
            }

            StringBuilder finalSb = new StringBuilder();
            finalSb.append(listStr);
            finalSb.append(indent);
            finalSb.append("]\n");
            return finalSb.toString();
        }
        if (currentValue instanceof Map) {
            StringBuilder sb = new StringBuilder();
            sb.append(indent);
            sb.append("{\n");
            String mapStr = sb.toString();
            Map map = (Map) currentValue;

            StringBuilder itemPrefix = new StringBuilder();
            itemPrefix.append(indent);
            itemPrefix.append("\t");
            String prefix = itemPrefix.toString();

            // Entries appear in the map's own key iteration order, one per line, as the key, " :
            // ", then the formatted value. Keys are cast to String.
            for (Object key : map.keySet()) {
                String keyStr = (String) key;
                JsonValue val = (JsonValue) map.get(key);

                String valStr = val.format(String.valueOf(indent).concat("\t"));

                StringBuilder snapshotSb = new StringBuilder();
                snapshotSb.append(mapStr);
                snapshotSb.append(prefix);
                snapshotSb.append(keyStr);
                snapshotSb.append(" : ");
                snapshotSb.append(valStr);
                snapshotSb.append("\n");
                mapStr = snapshotSb.toString();
            }

            StringBuilder finalSb = new StringBuilder();
            finalSb.append(mapStr);
            finalSb.append(indent);
            finalSb.append("}\n");
            return finalSb.toString();
        }
        // Any other value, such as a Boolean or a Double, is printed through string concatenation,
        // and null prints as "null".
        return "" + currentValue;
    }

    @Override
    public final String toString() {
        return format("");
    }
}
