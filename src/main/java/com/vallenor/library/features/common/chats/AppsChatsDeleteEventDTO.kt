package com.vallenor.library.features.common.chats

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Payload of the Pusher "deleted_message" event.
 */
@JsonClass(generateAdapter = true)
data class AppsChatsDeleteEventDTO(
    @Json(name = "id")
    val id: String,
    @Json(name = "chat_id")
    val chatId: String,
)
