package com.vallenor.library.features.common.chats

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Messages come oldest first.
 */
@JsonClass(generateAdapter = true)
data class AppsChatsMessagesListResponseDTO(
    @Json(name = "data")
    val data: List<AppsChatsMessageDTO>? = null,
    @Json(name = "error")
    val error: String? = null,
    @Json(name = "message")
    val message: String? = null,
)
