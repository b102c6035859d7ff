package com.vallenor.library.features.thub

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Both fields are required.
 */
@JsonClass(generateAdapter = true)
data class HubLoginBodyDTO(
    @Json(name = "email")
    val email: String,
    @Json(name = "password")
    val password: String
)
