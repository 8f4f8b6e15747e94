/*
 * Stand-in for Lifecycle's SavedStateHandleSupport (2.5+, not in the served 2.2.0): c(owner) is
 * the owner's SavedStateHandlesVM, kept in its ViewModelStore under the library's key.
 */
package androidx.lifecycle;

public final class O_2 {
    private O_2() {
    }

    public static S_2 c(ViewModelStoreOwner owner) {
        return new ViewModelProvider(owner, new ViewModelProvider.NewInstanceFactory())
                .get("androidx.lifecycle.internal.SavedStateHandlesVM", S_2.class);
    }
}
