/*
 * Body shared by register and login, with nickname defaulting to null when omitted.
 */
package com.example.coolchatnative.api

data class AuthRequest(
    val username: String,
    val password: String,
    val nickname: String? = null
)
