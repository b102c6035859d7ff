/*
 * Request body for an update, carrying optional app data tagged @AsString.
 */
package com.vallenor.library.features.thub

import com.vallenor.library.repository.moshi.AsString
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppsUserDataUpdateBodyDTO(
    @AsString
    val appData: AppDataDTO?
)
