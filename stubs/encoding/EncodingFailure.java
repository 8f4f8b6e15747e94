/*
 * Stand-in for firebase-encoders' EncodingException: a message could not be encoded.
 */
package encoding;

public final class EncodingFailure extends RuntimeException {
    public EncodingFailure(String message) {
        super(message);
    }
}
