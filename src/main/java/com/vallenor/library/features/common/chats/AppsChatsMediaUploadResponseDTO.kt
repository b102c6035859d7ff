/*
 * Answer to a media upload: the stored media in data, or the error and message texts, each null
 * when absent.
 */
package com.vallenor.library.features.common.chats

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppsChatsMediaUploadResponseDTO(
    @Json(name = "data")
    val data: AppsChatsMediaDTO? = null,
    @Json(name = "error")
    val error: String? = null,
    @Json(name = "message")
    val message: String? = null,
)
