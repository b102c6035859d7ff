/*
 * Holds one optional email string read from a JSON "email" field.
 */
package com.vallenor.library.features.thub

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class AppsUserDataSermonNotesDTO(
    @Json(name = "email")
    val email: String?,
)
