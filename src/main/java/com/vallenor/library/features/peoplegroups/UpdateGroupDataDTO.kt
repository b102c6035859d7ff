package com.vallenor.library.features.peoplegroups

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The edited fields of a group; unchanged ones are null and left out of the request.
 */
@JsonClass(generateAdapter = true)
data class UpdateGroupDataDTO(
    @Json(name = "name") val name: String? = null,
    @Json(name = "description") val description: String? = null,
    @Json(name = "access") val groupAccess: GroupAccess? = null,
    @Json(name = "meeting") val meeting: GroupMeetingDTO? = null
)
