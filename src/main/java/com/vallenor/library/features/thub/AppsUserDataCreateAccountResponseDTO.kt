/*
 * Response body for account creation. success is required, message and data may be null, and data
 * is read through the AsString-qualified adapter.
 */
package com.vallenor.library.features.thub

import com.vallenor.library.repository.moshi.AsString
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppsUserDataCreateAccountResponseDTO(
    @Json(name = "success")
    val success: Boolean,
    @Json(name = "message")
    val message: String?,
    @Json(name = "data")
    @AsString
    val data: AppsUserDataCreateAccountResponseDataDTO?,
)
