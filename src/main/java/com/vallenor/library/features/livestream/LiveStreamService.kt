package com.vallenor.library.features.livestream

import retrofit2.http.GET
import retrofit2.http.Url

/**
 * Livestream schedule feed (JSON) of a church, fetched from its full URL.
 */
interface LiveStreamService {
    @GET
    suspend fun getLiveStreamFeed(@Url url: String): LivestreamFeedResponseDTO
}
