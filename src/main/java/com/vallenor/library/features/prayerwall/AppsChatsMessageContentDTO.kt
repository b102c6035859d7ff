/*
 * Holds a chat message's content: optional text, event, media and mentions, each defaulting to
 * null and read from the listed JSON keys.
 */
package com.vallenor.library.features.common.chats

import com.vallenor.library.features.peoplegroups.GroupEventDetailsDTO
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppsChatsMessageContentDTO(
    @Json(name = "text_message")
    val text: String? = null,
    @Json(name = "event")
    val event: GroupEventDetailsDTO? = null,
    @Json(name = "media")
    val media: List<AppsChatsMediaDTO>? = null,
    @Json(name = "mentions")
    val mentions: List<String>? = null,
)
