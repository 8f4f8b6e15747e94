/*
 * Stand-in for the provider that androidx.lifecycle.P_2 (a merged library lambda) asks for its
 * value; the library it comes from is not identified.
 */
package providers;

public interface ProviderHolder {
    Object provide();
}
