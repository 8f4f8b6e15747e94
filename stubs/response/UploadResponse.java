/*
 * Stand-in for DataTransport's LogResponse: the JSON reply of an upload, of which the wait before
 * the next request (nextRequestWaitMillis) is read.
 */
package response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.Reader;

public final class UploadResponse {
    public final long nextRequestMillis;

    private UploadResponse(long nextRequestMillis) {
        this.nextRequestMillis = nextRequestMillis;
    }

    public static UploadResponse parse(Reader reader) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[1024];
        for (int n; (n = reader.read(buffer)) > 0; ) {
            sb.append(buffer, 0, n);
        }
        try {
            return new UploadResponse(sb.length() == 0 ? 0L : new JSONObject(sb.toString()).optLong("nextRequestWaitMillis", 0L));
        } catch (JSONException e) {
            throw new IOException("upload response is not JSON", e);
        }
    }
}
