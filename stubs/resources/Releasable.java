/*
 * Stand-in for the releasable resource type that client.plugins.DispatchLambda kind 4 (a library
 * completion handler) casts to before releasing it; the library it comes from is not identified.
 */
package resources;

public interface Releasable {
}
