/*
 * Pairs a required key string with required notes text, both mapped to JSON keys of the same
 * names.
 */
package com.vallenor.library.features.thub

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class AppsUserDataNotesDTO(
  @Json(name = "key")
  public val key: String,
  @Json(name = "notes")
  public val notes: String,
)
