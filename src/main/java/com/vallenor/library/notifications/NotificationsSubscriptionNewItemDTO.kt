package com.vallenor.library.notifications

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.ZonedDateTime

/**
 * A channel to subscribe to, active from startTime until endTime (either may be open).
 */
@JsonClass(generateAdapter = true)
data class NotificationsSubscriptionNewItemDTO(
    @Json(name = "name") val name: String,
    @Json(name = "start_time") val startTime: ZonedDateTime?,
    @Json(name = "end_time") val endTime: ZonedDateTime?,
)
