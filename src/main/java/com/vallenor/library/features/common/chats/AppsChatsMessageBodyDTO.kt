package com.vallenor.library.features.common.chats

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Request body of a new message.
 */
@JsonClass(generateAdapter = true)
data class AppsChatsMessageBodyDTO(
    @Json(name = "data")
    val data: AppsChatsMessageContentDTO,
)
