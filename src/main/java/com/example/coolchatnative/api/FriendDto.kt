/*
 * Friend entry from getFriends, where every field except _id is nullable, including
 * conversationId.
 */
package com.example.coolchatnative.api

data class FriendDto(
    val _id: String,
    val username: String?,
    val nickname: String?,
    val avatar: String?,
    val status: String?,
    val conversationId: String?
)
