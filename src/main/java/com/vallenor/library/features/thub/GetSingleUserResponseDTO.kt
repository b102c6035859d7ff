/*
 * Models a response envelope carrying one nullable AppsUserDTO, with error and message defaulting
 * to null when absent.
 */
package com.vallenor.library.features.thub

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetSingleUserResponseDTO(
    @Json(name = "data") val data: AppsUserDTO?,
    @Json(name = "error") val error: String? = null,
    @Json(name = "message") val message: String? = null
)
