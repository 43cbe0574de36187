/*
 * Chat message whose sender and createdAt are required; readBy defaults to null, and sendStatus is
 * the only mutable field.
 */
package com.example.coolchatnative.api

data class MessageDto(
    val _id: String,
    val sender: UserDto,
    val content: String?,
    val type: String?,
    val imageUrl: String?,
    val voiceUrl: String?,
    val createdAt: String,
    val readBy: List<String>? = null,
    var sendStatus: String? = null
)
