/*
 * Stand-in for DataTransport's EncodingException: a request body that could not be encoded.
 */
package encoders;

public class EncodeFailure extends Exception {
    public EncodeFailure(String message) {
        super(message);
    }
}
