package com.vallenor.library.model

import com.vallenor.library.features.peoplegroups.GroupMembersOnlineCache

/**
 * A person in a group or a chat. The online state is not stored here: it is read from the
 * presence cache fed by the realtime connection.
 */
class PeopleGroupMember(
    override val peopleUserId: String,
    val firstName: String,
    val lastName: String,
    override val avatar: String?,
    override val avatarColor: Int?
) : PeopleAvatar {

    val fullName: String
        get() = listOf(firstName, lastName).filter { it.isNotBlank() }.joinToString(" ")

    override val nameInitials: String
        get() = PeopleAvatar.initialsOf(firstName, lastName)

    val isOnline: Boolean
        get() = GroupMembersOnlineCache.isOnline(peopleUserId)

    override fun equals(other: Any?): Boolean =
        other is PeopleGroupMember && other.peopleUserId == peopleUserId

    override fun hashCode(): Int = peopleUserId.hashCode()

    override fun toString(): String = "PeopleGroupMember {peopleUserId: $peopleUserId, fullName: $fullName}"
}
