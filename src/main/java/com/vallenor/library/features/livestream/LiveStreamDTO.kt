package com.vallenor.library.features.livestream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * One livestream of the JSON feed. Streams whose source is "ExternalLivestreamingRSS" are read
 * from externalSrcUrl instead; the chat fields apply to the others.
 */
@JsonClass(generateAdapter = true)
data class LiveStreamDTO(
    @Json(name = "id") val id: String,
    @Json(name = "title") val title: String? = null,
    @Json(name = "startTime") val startTime: Date? = null,
    @Json(name = "endTime") val endTime: Date? = null,
    @Json(name = "repeatWeekly") val repeatWeekly: Boolean = false,
    @Json(name = "simulated") val simulated: Boolean = false,
    @Json(name = "videoUrl") val videoUrl: String? = null,
    @Json(name = "source") val source: String? = null,
    @Json(name = "externalSrcUrl") val externalSrcUrl: String? = null,
    @Json(name = "enableChat") val enableChat: Boolean = false,
    @Json(name = "talkJsChatId") val talkJsChatId: String? = null,
    @Json(name = "appsChatId") val appsChatId: String? = null,
    @Json(name = "clearChatHistoryPerSession") val clearChatHistoryPerSession: Boolean = false,
    @Json(name = "chatModeratorIds") val chatModeratorIds: List<String>? = null,
    @Json(name = "notesUrl") val notesUrl: String? = null
)
