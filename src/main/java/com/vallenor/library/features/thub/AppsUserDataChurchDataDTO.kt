/*
 * Models one church's entry in a user-data JSON payload, mapping its snake_case keys to properties
 * through Moshi and nesting each optional feature section as its own DTO.
 */
package com.vallenor.library.features.thub

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * Moshi's generated adapter fails when church_id is missing or null, while the other keys may be
 * absent; the feature sections are vars defaulting to null, so they can be set after parsing.
 * Moshi has no built-in java.util.Date adapter, so one must be registered for date to parse.
 */
@JsonClass(generateAdapter = true)
data class AppsUserDataChurchDataDTO(
    @Json(name = "church_id") val churchId: String,
    @Json(name = "name") val name: String?,
    @Json(name = "date") val date: Date?,
    @Json(name = "logo_url") val logoUrl: String?,
    @Json(name = "address") val address: String?,
    @Json(name = "service") val service: String?,
    @Json(name = "subscribed_notification_groups") val subscribedNotificationGroups: List<String>?,
    @Json(name = "enabled_notification_churches") val enabledNotificationChurches: List<String>?,
    @Json(name = "alerts") var alerts: AppsUserDataAlertsDTO? = null,
    @Json(name = "prayer_wall") var prayerWall: AppsUserDataPrayerWallDTO? = null,
    @Json(name = "media_player") var mediaPlayer: AppsUserDataMediaPlayerDTO? = null,
    @Json(name = "sermons") var sermons: AppsUserDataSermonsDTO? = null,
    @Json(name = "bible") var bible: AppsUserDataBibleDTO? = null,
    @Json(name = "sermon_series") var sermonSeries: AppsUserDataSermonSeriesDTO? = null,
    @Json(name = "sermon_notes") var sermonNotes: AppsUserDataSermonNotesDTO? = null,
    @Json(name = "livestream") var liveStream: AppsUserDataLiveStreamDTO? = null
)
