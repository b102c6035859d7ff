package com.vallenor.library.notifications

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Registers this app installation by its package and push token.
 */
@JsonClass(generateAdapter = true)
data class NotificationsDevicesRegisterBodyDTO(
    @Json(name = "app_package") val appPackage: String,
    @Json(name = "fcm_token") val fcmToken: String,
)
