/*
 * Stand-in for javax.inject.Provider as DataTransport's Dagger code uses it: get() gives an
 * instance.
 */
package inject;

public interface InstanceProvider {
    Object get();
}
