/*
 * Body for changePassword, carrying the current password alongside the replacement.
 */
package com.example.coolchatnative.api

data class ChangePasswordRequest(val oldPassword: String, val newPassword: String)
