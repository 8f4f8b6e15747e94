// Stand-in for the Google AI client SDK's Gemini model and chat (com.google.ai.client.generativeai),
// which no served package has. No network: Chat.sendMessage suspends and resumes on another thread,
// like a reply from the service, with text computed by chatstub.ChatReplies from the message and the
// chat's history; an empty API key fails, as the service refuses it: the failure resumes the caller
// like a reply.
package com.google.ai.client.generativeai

import chatstub.ChatReplies
import com.google.ai.client.generativeai.type.Content
import com.google.ai.client.generativeai.type.GenerateContentResponse
import com.google.ai.client.generativeai.type.GenerationConfig
import com.google.ai.client.generativeai.type.SafetySetting
import kotlin.concurrent.thread
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class GenerativeModel(
    val modelName: String,
    val apiKey: String,
    val generationConfig: GenerationConfig? = null,
    val safetySettings: List<SafetySetting>? = null,
) {
    fun startChat(history: List<Content> = emptyList()): Chat = Chat(this, history.toMutableList())
}

class Chat(private val model: GenerativeModel, val history: MutableList<Content>) {
    /**
     * Unlike the SDK's Chat, which throws when a second message is sent before the first answer
     * arrives, this stub accepts overlapping sends.
     */
    suspend fun sendMessage(prompt: String): GenerateContentResponse {
        if (model.apiKey.isEmpty()) {
            return answer(Result.failure(IllegalArgumentException("API key not valid. Please pass a valid API key.")))
        }
        val users = ArrayList<String>()
        val replies = ArrayList<String>()
        for (turn in history) {
            val text = turn.parts.joinToString(" ")
            if (turn.role == "model") {
                if (replies.size < users.size) replies.add(text)
            } else if (replies.size == users.size) {
                users.add(text)
            }
        }
        val text = ChatReplies.reply(prompt, users, replies, "", model.generationConfig?.maxOutputTokens ?: 2048)
        val response = GenerateContentResponse(text)
        history.add(Content("user", listOf(prompt)))
        history.add(Content("model", listOf(text)))
        return answer(Result.success(response))
    }

    private suspend fun answer(result: Result<GenerateContentResponse>): GenerateContentResponse {
        // Always suspends: the caller (Java, with its own Continuation) hears only through resumeWith.
        return suspendCoroutineUninterceptedOrReturn { continuation ->
            // resumed through the caller's dispatcher (GoogleAi gives Dispatchers.Default), off its thread
            val caller = continuation.context[ContinuationInterceptor]?.interceptContinuation(continuation) ?: continuation
            thread { caller.resumeWith(result) }
            COROUTINE_SUSPENDED
        }
    }
}
