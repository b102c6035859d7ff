package com.vallenor.library.features.peoplegroups

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * A pending request of a person to join a private group.
 */
@JsonClass(generateAdapter = true)
data class GroupJoinRequestDTO(
    @Json(name = "id") val id: String,
    @Json(name = "group_id") val groupId: String,
    @Json(name = "group_name") val groupName: String? = null,
    @Json(name = "user") val user: GroupMemberDTO,
    @Json(name = "created_at") val createdAt: Date? = null
)
