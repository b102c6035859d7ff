/*
 * Models a response envelope carrying a nullable list of AppsUserDTO, with error and message
 * defaulting to null when absent.
 */
package com.vallenor.library.features.thub

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetUsersResponseDTO(
    @Json(name = "data") val data: List<AppsUserDTO>?,
    @Json(name = "error") val error: String? = null,
    @Json(name = "message") val message: String? = null
)
