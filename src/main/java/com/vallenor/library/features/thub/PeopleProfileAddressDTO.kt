/*
 * Holds a postal address mapped by Moshi from snake_case JSON keys. Every field is nullable and
 * defaults to null, so any key may be absent or null.
 */
package com.vallenor.library.features.thub

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PeopleProfileAddressDTO (
    @Json(name = "line_one")
    val lineOne: String?        = null,
    @Json(name = "line_two")
    val lineTwo: String?        = null,
    @Json(name = "city")
    val city: String?           = null,
    @Json(name = "state")
    val state: String?          = null,
    @Json(name = "post_code")
    val postCode: String?       = null,
    @Json(name = "country_code")
    val countryCode: String?    = null
)
