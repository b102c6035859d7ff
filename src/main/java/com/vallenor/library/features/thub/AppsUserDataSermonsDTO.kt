/*
 * Holds the user's sermon progress list, read from "progress"; it may be null.
 */
package com.vallenor.library.features.thub

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppsUserDataSermonsDTO(
    @Json(name = "progress")
    val progress: List<AppsUserDataSermonProgressDTO>?
)
