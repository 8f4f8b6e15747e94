/*
 * Stand-in for DataTransport's TransportInternal, which a transport hands its events to; only its
 * type is used (CompatHelper's transport factory role).
 */
package backend;

public interface BackendDispatcher {
}
