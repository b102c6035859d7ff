package com.vallenor.library.features.thub

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The hub identity of a user. Only id is required.
 */
@JsonClass(generateAdapter = true)
data class HubUserDTO(
    @Json(name = "id")
    val id: String,
    @Json(name = "first_name")
    val firstName: String?,
    @Json(name = "last_name")
    val lastName: String?,
    @Json(name = "email")
    val email: String?
)
