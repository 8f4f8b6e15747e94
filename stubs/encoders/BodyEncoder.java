/*
 * Stand-in for DataTransport's DataEncoder: writes a request body as JSON to a writer.
 */
package encoders;

import java.io.IOException;
import java.io.Writer;

public interface BodyEncoder {
    void encode(Object body, Writer writer) throws EncodeFailure, IOException;
}
