/*
 * Holds one error entry read by Moshi. Name and code must be non-null, while value, in, type and
 * format accept null but have no defaults.
 */
package com.vallenor.library.features.thub

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PeopleProfileFieldUpdateErrorDTO(
    @Json(name = "name")
    val fieldName: String,
    @Json(name = "code")
    val code: String,
    @Json(name = "value")
    val value: String?,
    @Json(name = "in")
    val inField: String?,
    @Json(name = "type")
    val type: String?,
    @Json(name = "format")
    val format: String?
)
