/*
 * Holds an optional playback rate that stays null when the JSON rate is missing or null.
 */
package com.vallenor.library.features.thub

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class AppsUserDataMediaPlayerDTO(
  @Json(name = "rate")
  public val rate: Float?,
)
