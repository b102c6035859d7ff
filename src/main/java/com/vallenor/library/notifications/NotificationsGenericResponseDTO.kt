package com.vallenor.library.notifications

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Answer of the calls that return no specific data.
 */
@JsonClass(generateAdapter = true)
data class NotificationsGenericResponseDTO(
    @Json(name = "data") val data: Any?,
    @Json(name = "error") val error: String?,
    @Json(name = "message") val message: String?,
)
