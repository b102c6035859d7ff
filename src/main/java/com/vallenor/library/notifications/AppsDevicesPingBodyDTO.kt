package com.vallenor.library.notifications

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The app, platform and churches (home first, then favorites) a device receives alerts for.
 */
@JsonClass(generateAdapter = true)
data class AppsDevicesPingBodyDTO(
    @Json(name = "app_package") val appPackage: String,
    @Json(name = "platform") val platform: String,
    @Json(name = "home_church_id") val homeChurchId: String?,
    @Json(name = "favorites") val favorites: List<String>,
)
