package com.vallenor.library.features.thub

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Both fields default to null, so either key may be missing.
 */
@JsonClass(generateAdapter = true)
data class PeopleProfilePhoneDTO(
    @Json(name = "number")
    val number: String? = null,
    @Json(name = "country_code")
    val countryCode: String? = null
)
