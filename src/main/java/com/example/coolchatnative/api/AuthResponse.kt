/*
 * Result of register or login, where token, user and error are each nullable.
 */
package com.example.coolchatnative.api

data class AuthResponse(
    val token: String?,
    val user: UserDto?,
    val error: String?
)
