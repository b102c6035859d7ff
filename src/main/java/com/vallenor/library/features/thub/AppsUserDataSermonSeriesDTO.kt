/*
 * Holds a sermon series' user data: an optional last-played entry and an optional progress list.
 */
package com.vallenor.library.features.thub

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppsUserDataSermonSeriesDTO(
    @Json(name = "continue_listening")
    val lastPlayedSermon: AppsUserDataSermonSeriesContinueListeningDTO?,
    @Json(name = "progress")
    val progress: List<AppsUserDataSermonProgressDTO>?
)
