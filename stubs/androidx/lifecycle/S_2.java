/*
 * Stand-in for Lifecycle's SavedStateHandlesVM (lifecycle-viewmodel-savedstate 2.5+, not in the
 * served 2.2.0): the ViewModel that keeps an owner's SavedStateHandles.
 */
package androidx.lifecycle;

public final class S_2 extends ViewModel {
}
