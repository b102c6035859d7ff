/*
 * Holds one person as the groups service sends them, and also serves as a PeopleAvatar. Name parts
 * and the hex avatar color are optional on the wire, with white as the color default.
 */
package com.vallenor.library.features.peoplegroups

import android.graphics.Color
import com.vallenor.library.model.PeopleAvatar
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.repository.moshi.HexColor
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A group member as the groups service sends it (also the actor / target of a group event).
 */
@JsonClass(generateAdapter = true)
data class GroupMemberDTO(
    @Json(name = "id") override val peopleUserId: String,
    @Json(name = "first_name") val firstName: String? = null,
    @Json(name = "last_name") val lastName: String? = null,
    @Json(name = "avatar_image") override val avatar: String? = null,
    @HexColor @Json(name = "avatar_color") val color: Int = Color.WHITE,
    @Json(name = "is_leader") val isLeader: Boolean = false
) : PeopleAvatar {
    /**
     * Blank parts are skipped. For example, "Ana" and " " give "Ana", and both null give "".
     */
    val fullName: String
        get() = listOfNotNull(firstName, lastName).filter { it.isNotBlank() }.joinToString(" ")

    override val avatarColor: Int?
        get() = color

    override val nameInitials: String
        get() = PeopleAvatar.initialsOf(firstName, lastName)

    /**
     * Null names become empty strings. The id, avatar and color pass through unchanged.
     */
    fun toMember() = PeopleGroupMember(peopleUserId, firstName ?: "", lastName ?: "", avatar, color)
}
