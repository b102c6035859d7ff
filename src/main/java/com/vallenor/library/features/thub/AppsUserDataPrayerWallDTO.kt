/*
 * Holds an optional username and an optional list of prayer strings, each under the JSON key named
 * in its @Json annotation.
 */
package com.vallenor.library.features.thub

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class AppsUserDataPrayerWallDTO(
  @Json(name = "username")
  public val username: String?,
  @Json(name = "prayers")
  public val prayers: List<String>?,
)
