/*
 * A thumbnail of chat media: its url, its type and its own width and height, each null when the
 * JSON omits it.
 */
package com.vallenor.library.features.common.chats

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppsChatsMediaThumbnailDTO(
    @Json(name = "url")
    val url: String? = null,
    @Json(name = "type")
    val type: String? = null,
    @Json(name = "meta")
    val meta: AppsChatsMediaMetaDTO? = null,
)
