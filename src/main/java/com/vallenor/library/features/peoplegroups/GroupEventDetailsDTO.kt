package com.vallenor.library.features.peoplegroups

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * What a group event did: the action, who did it, to whom, and the changed values (e.g. "new").
 */
@JsonClass(generateAdapter = true)
data class GroupEventDetailsDTO(
    @Json(name = "action") val action: GroupEventAction,
    @Json(name = "action_by") val actionBy: GroupMemberDTO? = null,
    @Json(name = "action_to") val actionTo: GroupMemberDTO? = null,
    @Json(name = "values") val values: Map<String, String?> = emptyMap()
)
