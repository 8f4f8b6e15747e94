/*
 * Stand-in for Play Core's internal supplier interface: supplies a value.
 */
package supply;

public interface ValueSupplier {
    Object get();
}
