/*
 * Request body listing the user ids to add to a group conversation.
 */
package com.example.coolchatnative.api

data class AddMembersPayload(val userIds: List<String>)
