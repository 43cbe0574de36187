/*
 * Holds a required to value and a message, with no defaults.
 */
package com.example.coolchatnative.api

data class FriendRequestPayload(
    val to: String,
    val message: String
)
