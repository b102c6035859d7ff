package com.vallenor.library.features.thub

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Reply of GET profile/me: the profile in data, or an error {error, errorDescription}.
 */
@JsonClass(generateAdapter = true)
data class PeopleProfileMeResponseDTO(
    @Json(name = "data")
    val data: PeopleProfileUserDTO?,
    @Json(name = "error")
    val error: AppsUserDataErrorDTO?
)
