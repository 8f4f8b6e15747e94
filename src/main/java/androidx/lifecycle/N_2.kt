package androidx.lifecycle

import creation.CreationParams as InitializerScope
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

/**
 * invoke ignores its scope argument and builds a fresh S_2 on every call.
 */
class N_2(arity: Int) : Lambda<S_2>(arity), Function1<InitializerScope, S_2> {
    override fun invoke(initialChecker: InitializerScope): S_2 {
        return S_2()
    }

    companion object {
        /**
         * One shared instance with arity 1, matching the single-argument Function1 signature.
         */
        @JvmField
        val e = N_2(1)
    }
}
