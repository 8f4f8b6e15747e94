/*
 * Stand-in for Lifecycle's SavedStateHandleSupport (2.5+, not in 2.2.0, which this build uses):
 * getSavedStateHandlesVM(owner) is the owner's SavedStateHandlesVM, kept in its ViewModelStore under the library's key.
 */
package androidx.lifecycle;

public final class SavedStateHandleSupport {
    private SavedStateHandleSupport() {
    }

    public static SavedStateHandlesVM getSavedStateHandlesVM(ViewModelStoreOwner owner) {
        return new ViewModelProvider(owner, new ViewModelProvider.NewInstanceFactory())
                .get("androidx.lifecycle.internal.SavedStateHandlesVM", SavedStateHandlesVM.class);
    }
}
