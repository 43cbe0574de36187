package com.example.coolchatnative.api

/**
 * Body for sendMessage; content is the message text.
 */
data class MessageSendRequest(val content: String)
