package com.vallenor.library.features.thub

import android.graphics.Color
import com.vallenor.library.repository.moshi.HexColor
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Apps User data
 */
@JsonClass(generateAdapter = true)
data class AppsUserDTO(
  /** The people user id */
  @Json(name = "id") val peopleUserId: String,
  /** The thub user id for this user */
  @Json(name = "thub_user_id") val tHubUserId: String?,
  @Json(name = "first_name") val firstName: String,
  @Json(name = "last_name") val lastName: String,
  @Json(name = "avatar_image") val avatar: String?,
  @HexColor @Json(name = "avatar_color") val avatarColor: Int = Color.WHITE
)
