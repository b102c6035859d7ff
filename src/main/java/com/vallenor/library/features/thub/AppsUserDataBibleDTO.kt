/*
 * Holds an optional book name and chapter number, each bound to its same-named JSON key.
 */
package com.vallenor.library.features.thub

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppsUserDataBibleDTO(
    @Json(name = "book") val book: String?,
    @Json(name = "chapter") val chapter: Int?,
)
