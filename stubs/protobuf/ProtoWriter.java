/*
 * Stand-in for firebase-encoders-proto's ProtobufDataEncoderContext: the stream written to, the
 * object and value encoders by class, and the fallback encoder (CompatHelper's encoder role).
 */
package protobuf;

import java.io.OutputStream;
import java.util.Map;

import encoding.TypeEncoder;

public final class ProtoWriter {
    public final OutputStream output;
    public final Map<?, ?> objectEncoders;
    public final Map<?, ?> valueEncoders;
    public final TypeEncoder fallbackEncoder;

    public ProtoWriter(OutputStream output, Map<?, ?> objectEncoders, Map<?, ?> valueEncoders,
            TypeEncoder fallbackEncoder) {
        this.output = output;
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }
}
