package com.vallenor.library.features.common.chats

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One emoji of a message with the users that chose it.
 */
@JsonClass(generateAdapter = true)
data class AppsChatsMessageReactionDTO(
    @Json(name = "emoji")
    val emoji: String,
    @Json(name = "user_ids")
    val userIds: List<String>? = null,
)
