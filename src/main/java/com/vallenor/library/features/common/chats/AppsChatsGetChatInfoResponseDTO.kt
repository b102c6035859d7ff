/*
 * Moshi-decoded answer for one chat: the chat in data or an error string, each null when absent.
 */
package com.vallenor.library.features.common.chats

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppsChatsGetChatInfoResponseDTO(
    @Json(name = "data")
    val data: AppsChatsChatDTO? = null,
    @Json(name = "error")
    val error: String? = null,
)
