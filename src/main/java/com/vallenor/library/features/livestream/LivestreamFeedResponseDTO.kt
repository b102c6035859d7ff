/*
 * Describes the JSON feed response that Moshi reads with a generated adapter: orgId maps to
 * churchId, updated is parsed into a ZonedDateTime through the ISOInstantWithMicro qualifier, and
 * livestreams becomes null when absent.
 */
package com.vallenor.library.features.livestream

import com.vallenor.library.repository.moshi.ISOInstantWithMicro
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import java.time.ZonedDateTime

@JsonClass(generateAdapter = true)
data class LivestreamFeedResponseDTO(
    @Json(name = "orgId") val churchId: String,
    @Json(name = "count") val count: Int,
    @ISOInstantWithMicro
    @Json(name = "updated") val updated: ZonedDateTime,
    @Json(name = "livestreams") val livestreams: List<LiveStreamDTO>? = null,
)
