/*
 * Request body for updateProfileImage, wrapping a nullable image payload.
 */
package com.vallenor.library.features.thub

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PeopleProfileUpdateImageBodyDTO(
    val data: PeopleProfileImageDTO?,
)
