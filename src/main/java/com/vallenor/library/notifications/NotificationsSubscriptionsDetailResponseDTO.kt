package com.vallenor.library.notifications

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A single subscription, or an error.
 */
@JsonClass(generateAdapter = true)
data class NotificationsSubscriptionsDetailResponseDTO(
    @Json(name = "data") val data: NotificationsSubscriptionItemDTO?,
    @Json(name = "error") val error: String?,
    @Json(name = "message") val message: String?,
)
