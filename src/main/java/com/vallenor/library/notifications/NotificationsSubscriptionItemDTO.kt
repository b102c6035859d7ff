package com.vallenor.library.notifications

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.ZonedDateTime

/**
 * A channel subscription of this device. A null validFrom / validUntil leaves that side of the
 * subscription open.
 */
@JsonClass(generateAdapter = true)
data class NotificationsSubscriptionItemDTO(
    @Json(name = "id") val id: String,
    @Json(name = "device_id") val deviceId: String?,
    @Json(name = "channel") val channel: String,
    @Json(name = "app_id") val appId: String?,
    @Json(name = "valid_from") var validFrom: ZonedDateTime? = null,
    @Json(name = "valid_until") var validUntil: ZonedDateTime? = null,
    @Json(name = "created_at") val createdAt: ZonedDateTime? = null,
    @Json(name = "updated_at") val updatesAt: ZonedDateTime? = null,
)
