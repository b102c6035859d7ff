package com.vallenor.library.notifications

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Answer to a device registration: the device id, or an error.
 */
@JsonClass(generateAdapter = true)
data class NotificationsDevicesRegisterResponseDTO(
    @Json(name = "data") val data: NotificationsDevicesRegisterResponseDataDTO?,
    @Json(name = "error") val error: String?,
    @Json(name = "message") val message: String?,
)
