package com.vallenor.library.model

import android.graphics.Color
import java.time.LocalDate
import java.time.Period

/**
 * The signed-in user: the hub identity (names and e-mail) completed with the people profile of
 * the current church's organisation. The organisation comes from [church].
 */
class User(
    var firstName: String = "",
    var lastName: String = "",
    var email: String = ""
) : Cloneable {

    var phoneNumber: String? = null
    var phoneCountryCode: String? = null

    var dateOfBirth: LocalDate? = null
    var gender: String? = null
    var maritalStatus: String? = null
    var maritalAniversaryDate: LocalDate? = null

    var addressLine1: String? = null
    var addressLine2: String? = null
    var addressCity: String? = null
    var addressPostCode: String? = null
    var addressState: String? = null
    var addressCountryCode: String? = null

    var avatarImageUrl: String? = null
    var avatarColor: Int = Color.WHITE

    /**
     * Id of this user in the people directory of the current organisation.
     */
    var peopleUserId: String? = null

    /**
     * The church whose organisation the profile belongs to.
     */
    var church: Church? = null

    val organizationId: String?
        get() = church?.organizationId

    val fullName: String
        get() = "$firstName $lastName".trim()

    /**
     * Whole years since [dateOfBirth], 0 when it is unknown.
     */
    val age: Int
        get() = dateOfBirth?.let { Period.between(it, LocalDate.now()).years } ?: 0

    private var joinedGroups: MutableList<JoinedGroup> = mutableListOf()

    /**
     * A group already joined (same id) is replaced.
     */
    fun addJoinedGroup(group: JoinedGroup) {
        joinedGroups.removeAll { it.id == group.id }
        joinedGroups.add(group)
    }

    public override fun clone(): User {
        val copy = super.clone() as User
        copy.joinedGroups = joinedGroups.toMutableList()
        return copy
    }

    class JoinedGroup(val id: String, val name: String, val description: String)
}
