package com.vallenor.library.features.peoplegroups

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * One entry of a group's activity list.
 */
@JsonClass(generateAdapter = true)
data class GroupEventDTO(
    @Json(name = "id") val id: String,
    @Json(name = "details") val details: GroupEventDetailsDTO,
    @Json(name = "created_at") val createdAt: Date
)
