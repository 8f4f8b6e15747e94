/*
 * Stand-in for Lifecycle's SavedStateHandlesVM (lifecycle-viewmodel-savedstate 2.5+, not in the
 * 2.2.0 that this build uses): the ViewModel that keeps an owner's SavedStateHandles.
 */
package androidx.lifecycle;

/**
 * No handles map here, unlike the library's.
 */
public final class SavedStateHandlesVM extends ViewModel {
}
