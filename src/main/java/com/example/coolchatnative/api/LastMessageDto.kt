/*
 * Last message content and time, built by RetrofitClient's custom deserializer, which turns JSON
 * nulls into null.
 */
package com.example.coolchatnative.api

data class LastMessageDto(
    val content: String?,
    val createdAt: String?
)
