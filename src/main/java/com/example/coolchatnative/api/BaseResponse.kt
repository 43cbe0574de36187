/*
 * Generic envelope pairing an optional message and error with a nullable typed payload.
 */
package com.example.coolchatnative.api

data class BaseResponse<T>(
    val message: String?,
    val data: T?,
    val error: String?
)
