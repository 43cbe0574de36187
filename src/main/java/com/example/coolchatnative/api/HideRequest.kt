package com.example.coolchatnative.api

/**
 * Body for hideConversation. type is "both" (hidden for every participant) or "single" (only for me).
 */
data class HideRequest(val type: String)
