/*
 * Stand-in for javax.inject's Provider as Play Core's internal DI uses it: provides a value.
 */
package di;

public interface ValueSource {
    Object provide();
}
