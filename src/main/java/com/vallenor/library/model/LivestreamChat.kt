/*
 * A livestream chat model that keeps an in-memory member roster and adds the logged-in user when
 * it is built. addMember and removeMember update a list and an id-keyed map together, so members
 * keeps insertion order while getMember looks up by peopleUserId. amIMember, amILeader and
 * isMember answer true for anyone, while isLeader checks leaderIds. Unknown members are fetched
 * through AppsUsersRepository, whose creator blocks the calling thread until the profile lookup
 * ends.
 */
package com.vallenor.library.model

import arrow.core.Either
import com.vallenor.library.LibApplication
import com.vallenor.library.features.thub.AppsUsersRepository
import java.time.ZonedDateTime
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

data class LivestreamChat(
        override val id: String,
        override val church: Church,
        override val areaId: String,
        override val name: String,
        override var lastMessage: ChatMessage? = null,
        override var lastReadMessageReadAt: ZonedDateTime? = null,
        override var unreadMessagesCount: Int = 0,
        val leaderIds: List<String> = emptyList()
) : Chat(id, church, areaId, name, lastMessage, lastReadMessageReadAt, unreadMessagesCount) {

    /**
     * The Pusher channel for a livestream is public, not private.
     */
    override val isPusherChannelPrivate = false

    override var summary: String? = null
    override var imageURL: String? = null
    override var videoURL: String? = null

    /**
     * _members and _membersById must always hold the same members: the list gives order, the map
     * gives lookup by peopleUserId.
     */
    private val _members = mutableListOf<PeopleGroupMember>()
    val members: List<PeopleGroupMember>
        get() = _members
    private val _membersById = mutableMapOf<String, PeopleGroupMember>()

    init {
        // A logged-in user is always part of the livestream chat
        if (LibApplication.getInstance().getTHubUtils().isLoggedIn()) {
            // Construction throws a NullPointerException if the repository returns no member for
            // the logged-in user.
            addMember(AppsUsersRepository.getMeAsMember()!!)
        }
    }

    override public val clientType = CLIENT_TYPE

    override fun addMember(newMember: PeopleGroupMember) {
        // Adding a member whose peopleUserId is already present replaces the old entry, which
        // moves that member to the end of the list; the map entry is overwritten.
        val existingMember = _membersById[newMember.peopleUserId]
        if (existingMember != null) {
            _members.remove(existingMember)
        }

        _members.add(newMember)
        _membersById[newMember.peopleUserId] = newMember
    }

    override fun amILeader(): Boolean {
        return true
    }

    override fun amIMember(): Boolean {
        return true
    }

    override fun getMember(peopleUserId: String): PeopleGroupMember? {
        return _membersById[peopleUserId]
    }

    override fun getOrCreateMemberFromDTO(peopleUserId: String): PeopleGroupMember? {
        val otherMember = AppsUsersRepository.getMember(peopleUserId, object :
                AppsUsersRepository.MemberCreator {
            // runBlocking waits for the async lookup. A Right result is cast to PeopleGroupMember,
            // and any other result yields the repository's unknown-user member.
            override fun create(): PeopleGroupMember? = runBlocking {
                GlobalScope.async {
                    val userProfile = AppsUsersRepository.getUserInfo(church, peopleUserId)
                    when (userProfile) {
                        is Either.Right -> userProfile.value as PeopleGroupMember
                        else -> AppsUsersRepository.getUnknownUser(peopleUserId)
                    }
                }.await()
            }
        })
        return otherMember
    }

    override val pusherChannelName: String
        get() {
            // For example, id "42" gives the channel name "livestreams-chat-42".
            return "livestreams-chat-$id"
        }

    override fun hasImageURL(): Boolean {
        // Null, empty and whitespace-only URLs all count as absent.
        val ivamgeUrl = imageURL
        return ivamgeUrl != null && ivamgeUrl.isNotBlank()
    }

    override fun hasVideoURL(): Boolean {
        val ivamgeUrl = videoURL
        return ivamgeUrl != null && ivamgeUrl.isNotBlank()
    }

    /**
     * Equality uses only id, so two chats with the same id but different names are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null || !(other is LivestreamChat)) {
            return false
        }
        return id == other.id
    }

    override fun isLeader(peopleUserId: String): Boolean {
        return leaderIds.contains(peopleUserId)
    }

    override fun isMember(peopleUserId: String): Boolean {
        return true
    }

    override fun removeMember(peopleUserId: String) {
        // Removing an id that is not present does nothing.
        val member = getMember(peopleUserId)
        if (member != null) {
            _members.remove(member)
            _membersById.remove(peopleUserId)
        }
    }

    /**
     * Only the last message's id is printed, and it shows as null when there is no last message.
     */
    override fun toString(): String =
            StringBuilder("LivestreamChat {")
                    .append("id: ").append(id).append(", ").append("areaId: ").append(areaId).append(", ")
                    .append("lastMessage: ").append(lastMessage?.id).append(", ")
                    .append("lastReadMessageReadAt: ").append(lastReadMessageReadAt).append(", ")
                    .append("unreadMessagesCount: ").append(unreadMessagesCount)
                    .append("}").toString()

    companion object {
        private val TAG = LivestreamChat::class.java.simpleName
        private const val DEBUG = false
        private const val CLIENT_TYPE = "livestreams"
    }
}
