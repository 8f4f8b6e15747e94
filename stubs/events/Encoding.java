/*
 * Stand-in for DataTransport's Encoding (com.google.android.datatransport.Encoding): the payload
 * encoding a transport is asked for; only its type is used (CompatHelper's transport factory role).
 */
package events;

public final class Encoding {
}
