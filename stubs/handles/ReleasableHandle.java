/*
 * Stand-in for the handle that client.plugins.DispatchLambda kind 4 (a library completion handler)
 * releases when its job completes; the library it comes from is not identified.
 */
package handles;

public interface ReleasableHandle {
    void release();
}
