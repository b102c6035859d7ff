package com.vallenor.library.features.common.chats

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Body of the Pusher channel authorization requests.
 */
@JsonClass(generateAdapter = true)
data class PusherAutorizationRequestDTO(
    @Json(name = "channel_name")
    val channelName: String,
    @Json(name = "socket_id")
    val socketId: String,
)
