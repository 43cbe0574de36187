package com.example.coolchatnative.api

/**
 * Sent as the body of removeGroupMember; userId is the member to remove.
 */
data class RemoveMemberPayload(val userId: String)
