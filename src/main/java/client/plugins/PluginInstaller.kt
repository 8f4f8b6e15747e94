/*
 * Supplies install callbacks for a client, selected by an integer kind. Kind 0 adds a render
 * interceptor to the request pipeline and two parse interceptors to the response pipeline. All
 * other kinds return Unit without touching the client. The companion holds ready-made instances
 * for the default transforms and for the no-op case.
 */
package client.plugins

import features.ParseTransform
import features.PlatformParseTransform
import features.RenderTransform
import kotlin.jvm.internal.Lambda
import io.ktor.client.request.HttpRequestPipeline
import io.ktor.client.statement.HttpResponsePipeline
import io.ktor.util.logging.KtorSimpleLogger

/**
 * Install callback chosen by [kind]; kind 0 registers the default request and response transforms on a client.
 */
class PluginInstaller(@JvmField val kind: Int) : Lambda<Any?>(1), (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val client = value as Client
                val logger = KtorSimpleLogger("io.ktor.client.plugins.defaultTransformers")
                val renderPhase = HttpRequestPipeline.Render
                val render = RenderTransform(null, 2)
                client.requestPipeline.intercept(renderPhase, render)
                val parsePhase = HttpResponsePipeline.Parse
                val parse = ParseTransform(3, null)
                val responsePipeline = client.responsePipeline
                // Both parse interceptors share the Parse phase and are added in this order, the
                // generic one before the platform one.
                responsePipeline.intercept(parsePhase, parse)
                responsePipeline.intercept(parsePhase, PlatformParseTransform(3, null))
                return Unit
            }
            1 -> return Unit
            else -> return Unit
        }
    }

    companion object {
        @JvmField
        val DEFAULT_TRANSFORMS = PluginInstaller(0)

        @JvmField
        val NO_OP = PluginInstaller(2)
    }
}
