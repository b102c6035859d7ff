package com.vallenor.library.features.thub

import com.vallenor.library.repository.moshi.AsErrorResult
import com.squareup.moshi.JsonClass

/**
 * Envelope for apps-user-data update response.
 */
@JsonClass(generateAdapter = true)
public data class AppsUserDataResponseDTO(
    val success: Boolean = false,
    val data: AppsUserDataUpdateBodyDTO?,
    @AsErrorResult
    val error: AppsUserDataErrorDTO? = null,
)
