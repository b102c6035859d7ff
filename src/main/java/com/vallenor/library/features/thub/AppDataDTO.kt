/*
 * Moshi-generated JSON model for a user's stored app data, including home church, favourites, a
 * notification flag and optional per-church data and notes.
 */
package com.vallenor.library.features.thub

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import java.util.Date

/**
 * Non-null homeChurchId and favorites have no defaults, so JSON missing them fails to parse;
 * absent churches or notes stay null.
 */
@JsonClass(generateAdapter = true)
data class AppDataDTO (
    @Json(name = "version")
    val version: Int?,

    @Json(name = "updated")
    val date: Date?,

    @Json(name = "home_chuch_id")
    val homeChurchId: String,

    @Json(name = "favorites")
    val favorites: List<String>,

    @Json(name = "global_notifications_enabled")
    var globalNotificationsEnabled: Boolean?,

    @Json(name = "data")
    var churches: List<AppsUserDataChurchDataDTO>? = null,

    @Json(name = "notes")
    var notes: List<AppsUserDataNotesDTO>? = null
)
