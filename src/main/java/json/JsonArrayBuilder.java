package json;

import java.util.ArrayList;
import java.util.List;

/**
 * A JSON array written by hand: items holds the elements in order; toString gives the JSON text.
 */
public final class JsonArrayBuilder {
    public final List<Object> items = new ArrayList<>();

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (Object item : items) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append(JsonObjectBuilder.write(item));
        }
        return sb.append(']').toString();
    }
}
