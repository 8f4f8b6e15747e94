package json;

import java.io.Reader;

/**
 * Reads JSON text (a mod file, a model setting) into a JsonNode tree. Malformed JSON throws
 * com.google.gson.JsonParseException, an unchecked exception.
 */
public final class JsonParser {
    public JsonNode parse(Reader reader) {
        // Parsing is lenient, but any text left after the first value throws.
        return new JsonNode(com.google.gson.JsonParser.parseReader(reader));
    }

    public JsonNode parse(String text) {
        return new JsonNode(com.google.gson.JsonParser.parseString(text));
    }
}
