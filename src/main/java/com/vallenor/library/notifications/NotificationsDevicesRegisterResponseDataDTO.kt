package com.vallenor.library.notifications

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The id the notifications service gives a registered device.
 */
@JsonClass(generateAdapter = true)
data class NotificationsDevicesRegisterResponseDataDTO(
    @Json(name = "device_id") val deviceId: String,
)
