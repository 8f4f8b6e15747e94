/*
 * Adapts a suspending interceptor to the plain three-argument function shape that a pipeline calls
 * with its context, subject and continuation. invoke starts a coroutine on the caller's
 * continuation and returns either its result or the suspension marker. The chosen branch then does
 * one of two things. It can proceed through the response pipeline and report failures to the owner
 * client's monitor. Or it can ask the owner transformer to replace the request subject.
 */
package client.plugins

import io.ktor.client.call.HttpClientCall
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.utils.HttpResponseReceiveFail
import io.ktor.client.utils.HttpResponseReceiveFailed
import io.ktor.util.pipeline.PipelineContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.LockFreeLinkedListHead
import kotlinx.coroutines.internal.LockFreeLinkedListNode
import transform.RequestTransformer

/**
 * Pipeline interceptor chosen by [kind]: 0 proceeds through the response pipeline of the [owner] client,
 * any other value proceeds with the subject produced by the [owner] transformer.
 */
class PipelineSuspendLambda(
    @JvmField val owner: Any?,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    @JvmField val kind: Int
) : (Any?, Any?, Continuation<Any?>) -> Any? {

    /**
     * The subject argument is not read; both branches take the subject from the pipeline context.
     */
    override fun invoke(context: Any?, subject: Any?, continuation: Continuation<Any?>): Any? {
        val pipelineContext = context as PipelineContext<Any, Any>
        val block: suspend () -> Unit = {
            when (kind) {
                0 -> proceedReceive(pipelineContext)
                else -> transformRequest(pipelineContext)
            }
        }
        // The block starts on the calling thread without passing through a dispatcher. If it
        // suspends, COROUTINE_SUSPENDED is handed back and the pipeline is later resumed through
        // continuation.
        return block.startCoroutineUninterceptedOrReturn(continuation)
    }

    @OptIn(InternalCoroutinesApi::class)
    private suspend fun proceedReceive(context: PipelineContext<Any, Any>) {
        // Any failure from later interceptors is rethrown unchanged after each registered handler
        // has been given it.
        try {
            context.proceed()
        } catch (cause: Throwable) {
            val monitor = (owner as Client).monitor
            val definition = HttpResponseReceiveFailed
            val event = HttpResponseReceiveFail((context.context as HttpClientCall).response, cause)
            // Handlers for the event are kept in a circular lock-free list whose head is the map
            // entry. Walking from head.next until the head comes round again visits each handler
            // once in list order. No entry means no handlers run.
            val head = monitor.handlers.get(definition) as LockFreeLinkedListHead?
            if (head != null) {
                var node = head.next as LockFreeLinkedListNode
                while (node != head) {
                    (node as Client.Handler).handler(event)
                    node = node.nextNode
                }
            }
            throw cause
        }
    }

    private suspend fun transformRequest(context: PipelineContext<Any, Any>) {
        val transformer = owner as RequestTransformer
        // A null result returns without calling proceedWith, so the subject stays as it is.
        val transformed = transformer.transform(context.context as HttpRequestBuilder, context.subject) ?: return
        context.proceedWith(transformed)
    }
}
