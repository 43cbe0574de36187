/*
 * Friend request record with a required id; sender, message, status and time are nullable.
 */
package com.example.coolchatnative.api

data class FriendRequestDto(
    val _id: String,
    val from: UserDto?,
    val message: String?,
    val status: String?,
    val createdAt: String?
)
