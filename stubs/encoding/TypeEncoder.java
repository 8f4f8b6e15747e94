/*
 * Stand-in for firebase-encoders' ObjectEncoder: writes one message through a ProtoWriter.
 */
package encoding;

import java.io.IOException;

import messages.Payload;
import protobuf.ProtoWriter;

public interface TypeEncoder {
    void encode(Payload payload, ProtoWriter writer) throws IOException;
}
