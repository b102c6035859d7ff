/*
 * Holds a single required, non-null token string for a request body.
 */
package com.vallenor.library.features.thub

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HubFacebookBodyDTO(
    val token: String
)
