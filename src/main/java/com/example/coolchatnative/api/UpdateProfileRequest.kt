package com.example.coolchatnative.api

/**
 * Both fields are nullable, and Gson omits null fields from the body by default.
 */
data class UpdateProfileRequest(
    val nickname: String?,
    val bio: String?
)
