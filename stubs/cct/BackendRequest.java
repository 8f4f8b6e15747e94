/*
 * Stand-in for DataTransport's CctTransportBackend.HttpRequest: where to post, with which API key
 * (may be null), and the body.
 */
package cct;

import java.net.URL;

public final class BackendRequest {
    public URL url;
    public String apiKey;
    public Object body;
}
