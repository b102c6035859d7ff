/*
 * Maps one group from the groups service onto the app's PeopleGroup model. Wire enums and
 * join_state strings become booleans and JOIN_STATE values. Members become PeopleGroupMembers, and
 * the set of leader ids is derived from their is_leader flags.
 */
package com.vallenor.library.features.peoplegroups

import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A group as the groups service sends it. join_state is "not_joined", "pending_approval" or
 * "joined".
 */
@JsonClass(generateAdapter = true)
data class GroupDTO(
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String,
    @Json(name = "description") val description: String? = null,
    @Json(name = "image_url") val imageUrl: String? = null,
    @Json(name = "access") val access: GroupAccess? = GroupAccess.PUBLIC,
    @Json(name = "status") val status: GroupStatus? = GroupStatus.CLOSE,
    @Json(name = "join_state") val joinState: String? = null,
    @Json(name = "has_chat") val hasChat: Boolean = false,
    @Json(name = "members_count") val membersCount: Int = 0,
    @Json(name = "members") val members: List<GroupMemberDTO>? = null,
    @Json(name = "meeting") val meeting: GroupMeetingDTO? = null
) {
    fun toPeopleGroup(church: Church, areaId: String): PeopleGroup =
        PeopleGroup(church, areaId, id).also { group ->
            group.setTitle(name)
            group.setSummary(description)
            group.setImageURL(imageUrl)
            // A missing access reads as PUBLIC and an explicit null matches nothing, so both leave
            // the group not private.
            group.isPrivate = access == GroupAccess.PRIVATE
            group.isOpen = status == GroupStatus.OPEN
            group.hasChat = hasChat
            // Any other text, null included, reads as NOT_JOINED.
            group.joinState = when (joinState) {
                "joined" -> PeopleGroup.JOIN_STATE.JOINED
                "pending_approval" -> PeopleGroup.JOIN_STATE.PENDING_APPROVAL
                else -> PeopleGroup.JOIN_STATE.NOT_JOINED
            }
            group.members = members?.map { it.toMember() } ?: emptyList()
            // For example, members [A leader, B, C leader] give leader ids {A, C}. No members list
            // gives an empty set.
            group.setLeaderIds(members?.filter { it.isLeader }?.map { it.peopleUserId }?.toMutableSet() ?: mutableSetOf())
            // Taken from members_count, not from members, so it can be non-zero while members is
            // absent.
            group.membersCount = membersCount
            group.meeting = meeting?.toMeeting()
        }
}
