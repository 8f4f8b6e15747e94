/*
 * Stand-in for Lifecycle's CreationExtras (lifecycle-viewmodel 2.5+, not in the served 2.2.0):
 * the extra values handed to a ViewModel factory; only its type is used here.
 */
package creation;

public abstract class CreationParams {
}
