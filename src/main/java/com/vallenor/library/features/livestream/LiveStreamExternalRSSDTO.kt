/*
 * Holds one livestream entry read from JSON by Moshi, with its timestamps parsed as ZonedDateTime
 * through the InstantWithMicro qualifier.
 */
package com.vallenor.library.features.livestream

import com.vallenor.library.repository.moshi.InstantWithMicro
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.ZonedDateTime

/**
 * The JSON key "orgId" fills churchId; orgId and id have no defaults, so Moshi rejects a payload
 * that lacks either, while other absent keys take the defaults shown, null or false.
 */
@JsonClass(generateAdapter = true)
data class LiveStreamExternalRSSDTO(
    @Json(name = "source") val source: String? = null,
    @Json(name = "orgId") val churchId: String,
    @Json(name = "id") val id: String,
    @Json(name = "weekDay") val weekDay: String? = null,
    @InstantWithMicro @Json(name = "startTime") val startTime: ZonedDateTime? = null,
    @InstantWithMicro @Json(name = "endTime") val endTime: ZonedDateTime? = null,
    @InstantWithMicro @Json(name = "created") val created: ZonedDateTime? = null,
    @InstantWithMicro @Json(name = "updated") val updated: ZonedDateTime? = null,
    @Json(name = "repeatWeekly") val repeatWeekly: Boolean = false,
    @Json(name = "simulated") val simulated: Boolean = false,
    @Json(name = "title") val title: String? = null,
    @Json(name = "talkJsChatId") val talkJsChatId: String? = null,
    @Json(name = "externalSrcUrl") val externalSrcUrl: String? = null
)
