/*
 * Moshi-decoded answer for the chats list: the chats in data or an error string, each null when
 * absent.
 */
package com.vallenor.library.features.common.chats

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppsChatsGetChatsResponseDTO(
    @Json(name = "data")
    val data: List<AppsChatsChatDTO>? = null,
    @Json(name = "error")
    val error: String? = null,
)
