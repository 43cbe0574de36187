/*
 * Conversation returned by the list, group and membership endpoints, with unreadCount defaulting
 * to zero and owner to null.
 */
package com.example.coolchatnative.api

data class ConversationDto(
    val _id: String,
    val type: String,
    val name: String?,
    val participants: List<UserDto>?,
    val lastMessage: LastMessageDto?,
    val unreadCount: Int = 0,
    val owner: String? = null
)
