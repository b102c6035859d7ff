/*
 * Holds a profile user payload with an optional message and an optional list of field errors.
 */
package com.vallenor.library.features.thub

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PeopleProfileResponseDTO(
    val data: PeopleProfileUserDTO?,
    val message: String? = null,
    val errors: List<PeopleProfileFieldUpdateErrorDTO>? = null,
)
