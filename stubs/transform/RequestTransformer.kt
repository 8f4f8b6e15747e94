/*
 * Stand-in for Ktor ContentNegotiation's request conversion (internal in Ktor) as
 * client.plugins.PipelineSuspendLambda calls it: turns a request body into the content to send, or
 * null to leave it as it is.
 */
package transform

import io.ktor.client.request.HttpRequestBuilder

interface RequestTransformer {
    suspend fun transform(request: HttpRequestBuilder, body: Any?): Any?
}
