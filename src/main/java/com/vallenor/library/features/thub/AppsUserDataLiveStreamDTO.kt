/*
 * Holds one nullable username, read from and written to the JSON key username.
 */
package com.vallenor.library.features.thub

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class AppsUserDataLiveStreamDTO(
  @Json(name = "username")
  public val username: String?,
)
