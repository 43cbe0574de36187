package com.example.coolchatnative.api

/**
 * A user as the server sends it. avatar is a path on the server origin and bio is free text; both may
 * be absent.
 */
data class UserDto(
    val _id: String,
    val username: String,
    val nickname: String,
    val avatar: String?,
    val bio: String? = null
)
