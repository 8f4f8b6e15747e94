/*
 * Stand-in for Ktor's HttpClientPlugin as client.plugins.DispatchLambda installs it on the Client
 * stand-in: its key, its instance built from the configuration block, and installing it.
 */
package features

import client.plugins.Client
import io.ktor.util.AttributeKey

interface Plugin {
    val key: AttributeKey<Any>

    fun prepare(block: (Any?) -> Unit): Any

    fun install(plugin: Any, scope: Client)
}
