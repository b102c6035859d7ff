package com.vallenor.library.features.common.chats

import com.vallenor.library.repository.moshi.InstantWithMicro
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.ZonedDateTime

/**
 * A chat as the chat service sends it. type tells the client it belongs to ("groups",
 * "livestreams").
 */
@JsonClass(generateAdapter = true)
data class AppsChatsChatDTO(
    @Json(name = "id")
    val id: String,
    @Json(name = "type")
    val type: String? = null,
    @Json(name = "last_message")
    val lastMessage: AppsChatsMessageDTO? = null,
    @Json(name = "last_message_read_at") @InstantWithMicro
    val lastMessageReadAt: ZonedDateTime? = null,
    @Json(name = "unread_message_count")
    val unreadMessageCount: Int = 0,
)
