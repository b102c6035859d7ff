/*
 * Holds two optional string lists, read and archived, each bound to its same-named JSON key.
 */
package com.vallenor.library.features.thub

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppsUserDataAlertsDTO(
    @Json(name = "read") val read: List<String>?,
    @Json(name = "archived") val archived: List<String>?,
)
