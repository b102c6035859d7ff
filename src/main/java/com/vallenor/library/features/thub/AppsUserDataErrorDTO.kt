/*
 * Error payload whose error key maps to reason and whose errorDescription maps to an optional
 * message.
 */
package com.vallenor.library.features.thub

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppsUserDataErrorDTO(
    @Json(name = "error")
    val reason: String,

    @Json(name = "errorDescription")
    val message: String? = null
)
