package com.vallenor.library.features.common.chats

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Request body of a reaction.
 */
@JsonClass(generateAdapter = true)
data class AppsChatsMessageReactionBodyDTO(
    @Json(name = "data")
    val data: AppsChatsMessageReactionDTO,
)
