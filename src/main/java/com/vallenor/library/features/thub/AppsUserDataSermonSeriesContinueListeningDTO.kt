package com.vallenor.library.features.thub

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The sermon-series item last played, to continue listening. All fields are required.
 */
@JsonClass(generateAdapter = true)
data class AppsUserDataSermonSeriesContinueListeningDTO(
    @Json(name = "media_id")
    val mediaId: Long,
    @Json(name = "appfeed_id")
    val appfeedId: Long,
    @Json(name = "series_id")
    val seriesId: Long
)
