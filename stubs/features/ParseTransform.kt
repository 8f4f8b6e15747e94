/*
 * Stand-in for the response parse step of Ktor's default transformers: a body asked for as a
 * ByteArray is read whole from the response channel; any other type is left to later interceptors.
 */
package features

import io.ktor.client.call.HttpClientCall
import io.ktor.client.statement.HttpResponseContainer
import io.ktor.util.pipeline.PipelineContext
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.toByteArray
import kotlin.coroutines.Continuation

class ParseTransform(
    @Suppress("UNUSED_PARAMETER") arity: Int,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (PipelineContext<HttpResponseContainer, HttpClientCall>, HttpResponseContainer) -> Unit {
    override suspend fun invoke(
        context: PipelineContext<HttpResponseContainer, HttpClientCall>,
        container: HttpResponseContainer
    ) {
        val body = container.response
        if (body !is ByteReadChannel || container.expectedType.type != ByteArray::class) return
        context.proceedWith(HttpResponseContainer(container.expectedType, body.toByteArray()))
    }
}
