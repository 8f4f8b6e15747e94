/*
 * Subclasses Gson's unchecked JsonParseException and offers message, message-with-cause and
 * cause-only constructors unchanged.
 */
package json;

public final class JsonParseException extends com.google.gson.JsonParseException {
    public JsonParseException(String str) {
        super(str);
    }

    public JsonParseException(String str, Throwable th) {
        super(str, th);
    }

    public JsonParseException(Throwable th) {
        super(th);
    }
}
