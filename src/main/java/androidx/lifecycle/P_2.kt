/*
 * Packs several small producers into one zero-argument function, with the integer e choosing which
 * one runs and f carrying that producer's input. Each case casts f to the type it expects, so e
 * and f must be chosen together: a mismatched pair fails with ClassCastException at the cast.
 * Cases 0 to 7 are handled inline in invoke. Case 8 and any other value go through a(), which
 * either runs f as a list supplier or reads the peer certificates from an OkHttp Connection.
 */
@file:OptIn(InternalSerializationApi::class)

package androidx.lifecycle

import client.plugins.DispatchLambda
import descriptors.ContextDescriptor
import descriptors.SerialDescriptor
import dialog.DialogUtils
import engine.ContextSource
import javax.net.ssl.SSLPeerUnverifiedException
import java.security.cert.X509Certificate
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.SupervisorJob
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor as BaseDescriptor
import okhttp3.Connection
import providers.ProviderHolder
import serializers.BaseClassSerializer as SerialContext
import state.Holder as RHolder

/**
 * e is fixed at construction and never changes, so each instance always takes the same branch of
 * invoke.
 */
class P_2(
    @JvmField val e: Int,
    @JvmField val f: Any?,
) : Lambda<Any?>(0), Function0<Any?> {
    fun a(): List<*> =
        when (e) {
            8 -> {
                try {
                    (f as Function0<*>).invoke() as List<*>
                } catch (ignored: SSLPeerUnverifiedException) {
                    // Only SSLPeerUnverifiedException from the supplier becomes an empty list; any
                    // other exception, or a result that is not a List, still reaches the caller.
                    emptyList<Any?>()
                }
            }
            else -> {
                // The !! fails whenever the holder has no handshake; each certificate is cast to
                // X509Certificate.
                val chain = (f as Connection).handshake()!!
                // The cast throws ClassCastException if the handshake holds any certificate that
                // is not an X509Certificate.
                chain.peerCertificates.map { it as X509Certificate }
            }
        }

    // The type value selects which of the combined lambdas runs.
    override fun invoke(): Any? =
        when (e) {
            0 -> {
                // The standalone cast checks the type and smart-casts f for the call below.
                f as ViewModelStoreOwner
                SavedStateHandleSupport.getSavedStateHandlesVM(f)
            }
            1 -> {
                f as ContextSource
                // CoroutineContext.plus lets the right-hand side win for matching keys. Any Job or
                // handler inside f.context therefore replaces the SupervisorJob and the empty
                // handler, and the name added last overrides any name in f.context. For example, a
                // name of "net" yields "net-context".
                val delegate2 = SupervisorJob() +
                    CoroutineExceptionHandler { _, _ -> } +
                    f.context +
                    CoroutineName("${f.name}-context")
                delegate2
            }
            2 -> {
                f as ProviderHolder
                f.provide()
            }
            3 -> {
                f as RHolder
                f.value
            }
            4 -> {
                f as Array<Any?>
                DialogUtils.merge(f)
            }
            // Returns the captured value unchanged.
            5 -> f
            6 -> {
                f as SerialContext
                // Builds an open polymorphic descriptor with no type parameters; filling its
                // elements is delegated to DispatchLambda with f.
                val descriptor = buildSerialDescriptor(
                    "kotlinx.serialization.Polymorphic",
                    PolymorphicKind.OPEN,
                    *arrayOf<BaseDescriptor>(),
                ) { DispatchLambda(14, f).invoke(this) }
                // Pairs the built descriptor with the serializer's base class.
                ContextDescriptor(descriptor, f.baseClass)
            }
            7 -> {
                f as SerialDescriptor
                // The descriptor's hash: its serial name and its type parameters.
                31 * f.serialName.hashCode() + f.parameters.contentHashCode()
            }
            // Cases 8 and any unknown value both route to a(), whose own else branch treats f as a
            // Connection.
            8 -> a()
            else -> a()
        }
}
