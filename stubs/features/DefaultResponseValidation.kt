/*
 * Stand-in for the response validator that Ktor's addDefaultResponseValidation adds: a response
 * whose status is 300 or above fails with a ResponseException carrying its text.
 */
package features

import io.ktor.client.plugins.ResponseException
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import kotlin.coroutines.Continuation

class DefaultResponseValidation(
    @Suppress("UNUSED_PARAMETER") arity: Int,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (HttpResponse) -> Unit {
    override suspend fun invoke(response: HttpResponse) {
        if (response.status.value >= 300) {
            // Ktor throws a status-specific subclass instead.
            throw ResponseException(response, response.bodyAsText())
        }
    }
}
