/*
 * Stand-in for DataTransport's TransportImpl: a transport for one context, name and encoding, with
 * its payload transform and the dispatcher it sends through (CompatHelper's transport factory role).
 */
package transports;

import backend.BackendContext;
import backend.BackendDispatcher;
import events.Encoding;
import transforms.DefaultTransform;

public final class EventTransport {
    public final BackendContext context;
    public final String name;
    public final Encoding encoding;
    public final DefaultTransform transform;
    public final BackendDispatcher dispatcher;

    public EventTransport(BackendContext context, String name, Encoding encoding, DefaultTransform transform,
            BackendDispatcher dispatcher) {
        this.context = context;
        this.name = name;
        this.encoding = encoding;
        this.transform = transform;
        this.dispatcher = dispatcher;
    }
}
