package com.vallenor.library.notifications

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The subscriptions of a device, or an error.
 */
@JsonClass(generateAdapter = true)
data class NotificationsSubscriptionsListResponseDTO(
    @Json(name = "data") val data: List<NotificationsSubscriptionItemDTO>?,
    @Json(name = "error") val error: String?,
    @Json(name = "message") val message: String?,
)
