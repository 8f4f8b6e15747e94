package androidx.lifecycle

import assets.AssetPathHelper
import builders.SerialBuilder
import common.ErrorHandler
import connection.Holder
import descriptors.BaseDescriptor
import descriptors.ContextDescriptor
import descriptors.DescriptorKind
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
import providers.ProviderHolder
import serial.SerialContext
import state.Holder as RHolder

class P_2(
    @JvmField val e: Int,
    @JvmField val f: Any?,
) : Lambda<Any?>(0), Function0<Any?> {
    fun a(): List<*> =
        when (e) {
            // Case 8 gives an empty list when the peer cannot be verified, rather than throwing.
            8 -> {
                try {
                    (f as Function0<*>).invoke() as List<*>
                } catch (ignored: SSLPeerUnverifiedException) {
                    emptyList<Any?>()
                }
            }
            else -> {
                // The !! fails whenever the holder has no chain; each certificate is cast to
                // X509Certificate.
                val chain = (f as Holder).chain!!
                chain.certificates().map { it as X509Certificate }
            }
        }

    // The type value selects which of the combined lambdas runs.
    override fun invoke(): Any? =
        when (e) {
            0 -> {
                f as b0_2
                O_2.c(f)
            }
            1 -> {
                f as ContextSource
                // The supervisor job stops one failing child from cancelling its siblings, and the
                // name gets "-context" appended, so "io" becomes "io-context".
                val delegate2 = SupervisorJob() +
                    ErrorHandler(CoroutineExceptionHandler.Key) +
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
            // Case 5 hands back the captured value unchanged.
            5 -> f
            6 -> {
                f as SerialContext
                val descriptor = AssetPathHelper.buildDescriptor(
                    "kotlinx.serialization.Polymorphic",
                    DescriptorKind.POLYMORPHIC,
                    arrayOf<BaseDescriptor>(),
                    SerialBuilder(14, f),
                )
                ContextDescriptor(descriptor, f.context)
            }
            7 -> {
                f as SerialDescriptor
                AssetPathHelper.resolve(f, f.parameters)
            }
            // Cases 8 and any unknown value both route to a(), whose own else branch treats f as a
            // Holder.
            8 -> a()
            else -> a()
        }
}
