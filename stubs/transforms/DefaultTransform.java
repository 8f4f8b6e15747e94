/*
 * Stand-in for the payload transform that DataTransport's TransportFactoryImpl gives its transports
 * (one shared instance); only the instance is used (CompatHelper's transport factory role).
 */
package transforms;

public final class DefaultTransform {
    public static final DefaultTransform instance = new DefaultTransform();

    private DefaultTransform() {
    }
}
