/*
 * Body for createGroup, pairing the group name with the participant user ids.
 */
package com.example.coolchatnative.api

data class CreateGroupPayload(
    val name: String,
    val participantIds: List<String>
)
