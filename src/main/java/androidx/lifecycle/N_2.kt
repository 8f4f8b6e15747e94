package androidx.lifecycle

import creation.CreationParams as InitializerScope
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

/**
 * invoke ignores its scope argument and builds a fresh SavedStateHandlesVM on every call.
 */
class N_2(arity: Int) : Lambda<SavedStateHandlesVM>(arity), Function1<InitializerScope, SavedStateHandlesVM> {
    override fun invoke(initialChecker: InitializerScope): SavedStateHandlesVM {
        return SavedStateHandlesVM()
    }

    companion object {
        /**
         * One shared instance with arity 1, matching the single-argument Function1 signature.
         */
        @JvmField
        val e = N_2(1)
    }
}
