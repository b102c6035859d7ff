/*
 * Wraps the single required status string of the account-creation response data.
 */
package com.vallenor.library.features.thub

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppsUserDataCreateAccountResponseDataDTO(
    @Json(name = "status")
    val status: String,
)
