/*
 * Stand-in for DataTransport's CctTransportBackend, as its send step uses it: the read timeout and
 * the encoder of request bodies.
 */
package cct;

import encoders.BodyEncoder;

public final class CctBackend {
    public int readTimeout;
    public BodyEncoder encoder;
}
