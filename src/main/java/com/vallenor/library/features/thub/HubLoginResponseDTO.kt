package com.vallenor.library.features.thub

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A successful log in carries token and user; a refused one carries error and message.
 */
@JsonClass(generateAdapter = true)
data class HubLoginResponseDTO(
    @Json(name = "token")
    val token: String?,
    @Json(name = "user")
    val user: HubUserDTO?,
    @Json(name = "error")
    val error: String?,
    @Json(name = "message")
    val message: String?
)
