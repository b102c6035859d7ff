/*
 * Represents a group chat whose display data and membership come from the PeopleGroup with the
 * same id in the church's peoplegroups area. Every group-backed getter looks that group up again
 * through the group property, so changes to the area show at once. A group that is not found
 * yields empty, false or null answers. addMember and removeMember never edit the group's member
 * list in place. Each assigns the group a modified copy.
 */
package com.vallenor.library.model

import com.vallenor.library.area.PeopleGroupsArea
import java.time.ZonedDateTime

data class AppsGroupChat(override val id: String,
                               override val church: Church,
                               override val areaId: String,
                               override val name: String,
                               override var lastMessage: ChatMessage? = null,
                               override var lastReadMessageReadAt: ZonedDateTime? = null,
                               override var unreadMessagesCount: Int = 0) : Chat(id, church, areaId, name, lastMessage, lastReadMessageReadAt, unreadMessagesCount) {

    companion object {
        private val TAG = AppsGroupChat::class.java.simpleName
        private const val DEBUG = false
    }

    override val clientType = "groups"
    override val videoURL: String? = null

    override fun hasVideoURL(): Boolean {
        return false
    }

    override val imageURL: String?
        get() = group?.imageURL

    override val title: String
        get() = group?.title ?: ""

    override val summary: String?
        get() = group?.summary

    override fun hasImageURL(): Boolean {
        return group?.hasImageURL() ?: false
    }

    /**
     * The group is resolved on every access and never cached. It is null when the area lookup
     * finds nothing.
     */
    val group: PeopleGroup?
        get() = church.getAreaByType<PeopleGroupsArea>("peoplegroups").getEntryById(id)

    override fun amILeader(): Boolean {
        return group?.amILeader ?: false
    }

    override fun amIMember(): Boolean {
        return group?.isJoined() ?: false
    }

    override fun isLeader(peopleUserId: String): Boolean {
        return group?.isLeader(peopleUserId) ?: false
    }

    /**
     * This counts any entry in the group's member list. amIMember instead relies on the group's
     * joined state.
     */
    override fun isMember(peopleUserId: String): Boolean {
        return getMember(peopleUserId) != null
    }

    override fun toString(): String {
        return "AppsGroupChat {" +
                "id: " + id +
                "areaId: " + areaId + ", " +
                "lastMessage: " + lastMessage?.id + ", " +
                "lastReadMessageReadAt: " + lastReadMessageReadAt + ", " +
                "unreadMessagesCount: " + unreadMessagesCount + "}"
    }

    /**
     * The !! throws when the group cannot be found. No duplicate check is made, so an existing
     * member is appended a second time.
     */
    override fun addMember(newMember: PeopleGroupMember) {
        group!!.members = group!!.members.let {
            val list = ArrayList(it)
            list.add(newMember)
            list
        }
    }

    /**
     * Only the first list entry equal to the member found by getMember is removed. An unknown user
     * id leaves the list untouched.
     */
    override fun removeMember(peopleUserId: String) {
        getMember(peopleUserId)?.let {
            group!!.members = group!!.members.let { list ->
                val newList = ArrayList(list)
                newList.remove(it)
                newList
            }
        }
    }

    override fun getMember(peopleUserId: String): PeopleGroupMember? {
        return group?.members?.let { members ->
            members.firstOrNull { it.peopleUserId == peopleUserId }
        }
    }

    /**
     * Two chats are equal whenever their ids match, whatever their other fields hold.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is AppsGroupChat) {
            other.id == id
        } else
            false
    }
}
