/*
 * Stand-in for the request render step of Ktor's default transformers: a String body is sent as
 * plain text and a ByteArray body as bytes; any other body is left to later interceptors.
 */
package features

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.content.ByteArrayContent
import io.ktor.content.TextContent
import io.ktor.http.ContentType
import io.ktor.util.pipeline.PipelineContext
import kotlin.coroutines.Continuation

class RenderTransform(
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    @Suppress("UNUSED_PARAMETER") arity: Int
) : suspend (PipelineContext<Any, HttpRequestBuilder>, Any) -> Unit {
    override suspend fun invoke(context: PipelineContext<Any, HttpRequestBuilder>, body: Any) {
        // Ktor uses the request's Content-Type when one is set; this stub ignores it.
        val content = when (body) {
            is String -> TextContent(body, ContentType.Text.Plain)
            is ByteArray -> ByteArrayContent(body)
            else -> return
        }
        context.proceedWith(content)
    }
}
