package com.vallenor.library.features.peoplegroups

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Answer of calls that return no data: {"result": "success"} or an error.
 */
@JsonClass(generateAdapter = true)
data class PlainResponseDTO(
    @Json(name = "error") val error: String? = null,
    @Json(name = "result") val result: String? = null,
    @Json(name = "message") val message: String? = null
)
