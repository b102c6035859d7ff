package com.vallenor.library.notifications

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Body of a subscription request.
 */
@JsonClass(generateAdapter = true)
data class NotificationsSubscriptionsSingleItemBodyDTO(
    @Json(name = "data") val data: NotificationsSubscriptionNewItemDTO,
)
