package com.vallenor.library.features.thub

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The new avatar as a data URI, e.g. "data:image/jpeg;base64,...".
 */
@JsonClass(generateAdapter = true)
data class PeopleProfileImageDTO(
    @Json(name = "image")
    val image: String
)
