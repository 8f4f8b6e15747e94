/*
 * Stand-in for DataTransport's CctTransportBackend.HttpResponse: the status code, the redirect
 * target (or null), and the wait the server asks for before the next request.
 */
package cct;

import java.net.URL;

public final class BackendResponse {
    public final int code;
    public final URL redirectUrl;
    public final long nextRequestMillis;

    public BackendResponse(int code, URL redirectUrl, long nextRequestMillis) {
        this.code = code;
        this.redirectUrl = redirectUrl;
        this.nextRequestMillis = nextRequestMillis;
    }
}
