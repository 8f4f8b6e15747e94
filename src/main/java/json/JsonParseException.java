package json;

import androidx.fragment.app.p_2;

public final class JsonParseException extends p_2 {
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
