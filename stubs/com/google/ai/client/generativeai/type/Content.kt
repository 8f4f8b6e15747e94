// Stand-in for the Google AI client SDK's types (com.google.ai.client.generativeai.type), which no
// served package has: only the members the app calls, no network. The chat itself is in
// ../GenerativeModel.kt; the replies come from chatstub.ChatReplies.
package com.google.ai.client.generativeai.type

/** One turn of a chat: its role ("user" or "model") and its text parts. */
class Content(val role: String?, val parts: List<String>) {
    class Builder {
        @JvmField var role: String? = "user"
        private val parts = ArrayList<String>()

        /**
         * The SDK wraps the text in a TextPart; here parts are plain strings.
         */
        fun addText(text: String): Builder {
            parts.add(text)
            return this
        }

        fun build(): Content = Content(role, parts.toList())
    }
}

/** Builds a Content of the given role from the builder block (ContentKt.content from Java). */
fun content(role: String? = "user", init: Content.Builder.() -> Unit): Content {
    val builder = Content.Builder()
    builder.role = role
    builder.init()
    return builder.build()
}

class GenerationConfig(val temperature: Float?, val topK: Int?, val topP: Float?, val maxOutputTokens: Int?) {
    class Builder {
        @JvmField var temperature: Float? = null
        @JvmField var topK: Int? = null
        @JvmField var topP: Float? = null
        @JvmField var maxOutputTokens: Int? = null

        fun build(): GenerationConfig = GenerationConfig(temperature, topK, topP, maxOutputTokens)
    }
}

enum class HarmCategory { HARASSMENT, HATE_SPEECH, SEXUALLY_EXPLICIT, DANGEROUS_CONTENT }

enum class BlockThreshold { MEDIUM_AND_ABOVE, ONLY_HIGH }

class SafetySetting(val harmCategory: HarmCategory, val threshold: BlockThreshold)

class GenerateContentResponse(val text: String?)
