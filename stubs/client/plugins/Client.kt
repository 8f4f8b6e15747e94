/*
 * Stand-in for Ktor's HttpClient as the client.plugins fragments reach into it: its attributes and
 * pipelines (public in Ktor), its configuration, the scope cancelled when the client fails, and its
 * monitor's handler lists (private in Ktor).
 */
package client.plugins

import io.ktor.client.request.HttpRequestPipeline
import io.ktor.client.statement.HttpResponsePipeline
import io.ktor.util.Attributes
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.LockFreeLinkedListNode

class Client(val scope: CoroutineScope) {
    val attributes: Attributes = Attributes(concurrent = true)
    val config = ClientConfig()
    val monitor = Monitor()
    val requestPipeline = HttpRequestPipeline()
    val responsePipeline = HttpResponsePipeline()

    /** The client's event monitor: the list of handlers of each event definition. */
    class Monitor {
        val handlers: MutableMap<Any, Any> = ConcurrentHashMap()
    }

    /** One handler in a monitor's list: Ktor's private HandlerRegistration. */
    @OptIn(InternalCoroutinesApi::class)
    class Handler(val handler: (Any?) -> Unit) : LockFreeLinkedListNode()
}
