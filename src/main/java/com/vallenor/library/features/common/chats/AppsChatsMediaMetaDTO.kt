/*
 * Width and height of chat media or of its thumbnail, as decimals; either is null when the JSON
 * omits it.
 */
package com.vallenor.library.features.common.chats

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppsChatsMediaMetaDTO(
    @Json(name = "width")
    val width: Double? = null,
    @Json(name = "height")
    val height: Double? = null,
)
