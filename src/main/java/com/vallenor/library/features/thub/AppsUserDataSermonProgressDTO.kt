package com.vallenor.library.features.thub

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Play progress of one sermon, in seconds. Plain sermons carry their areaId; sermon-series items
 * carry appfeedId and seriesId instead.
 */
@JsonClass(generateAdapter = true)
data class AppsUserDataSermonProgressDTO(
    @Json(name = "media_id")
    val mediaId: Long,
    @Json(name = "media_url")
    val mediaUrl: String?,
    @Json(name = "listened_seconds")
    val listenedSeconds: Long?,
    @Json(name = "total_seconds")
    val totalSeconds: Long?
) {
    @Json(name = "area_id")
    var areaId: String? = null

    @Json(name = "appfeed_id")
    var appfeedId: Long? = null

    @Json(name = "series_id")
    var seriesId: Long? = null
}
