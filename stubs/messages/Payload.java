/*
 * Stand-in for the message type that firebase-encoders-proto encodes in CompatHelper's encoder
 * role; only its type is used.
 */
package messages;

public abstract class Payload {
}
